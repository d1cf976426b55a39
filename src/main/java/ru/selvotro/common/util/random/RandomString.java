package ru.selvotro.common.util.random;

import java.util.Calendar;

/**
* Класс для генерации строк случайного содержимого
*/

public class RandomString {
	
/**
* фабричный метод, возвращает конус случайной последовательности букв (допустимых для использования в файловой системе под нашим
* ведением) .
*@returns случайный конус
*/
  public static String string(){
	  String res = "";
	  AgedObject ao = new AgedObject();
	  long count = Math.round(Math.random()*10);
	  for( int i = 0; i < count; i++){
	   res += " ";
	  }
	  // The elapsed value and the current milliseconds are joined as decimal text, then parsed and
	  // returned as hex.
	  String longNumberString = Long.toString(System.currentTimeMillis() - ao.getTime());
	  String longNumberTempString = Long.toString( Calendar.getInstance().getTimeInMillis());
	  longNumberTempString = longNumberString + longNumberTempString;
	  long longNumber2 = Long.parseLong(longNumberTempString);
	  return Long.toHexString( longNumber2);
	 }

  public static String string(int length){
	  String res = string();
	  // For a non-negative length, longer results are cut and shorter ones are padded with 'A' to
	  // exactly that length.
	  if( res.length() > length) res = res.substring( 0, length);
	  else  for( int i = 0; res.length() < length; i++){
		  res += "A";
	  }
	  return res;
	 }

}
