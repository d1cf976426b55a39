package ru.pribero.mobile.elements.serializers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.pribero.mobile.elements.meta.OperationDO;
import ru.pribero.mobile.elements.meta.OperationDO_CLDC1;

/**
 * Writes operations in a tagged binary format and reads them back. Each write branch must match
 * its read branch field for field and in the same order.
 */
public class OperationSerializer {

	/**
	 * Tags go out with writeChar, so each one takes two bytes. Type 1 uses OPER_MOB, type 2
	 * OPER_WOER, type 3 OPER_WER and type 8 OPER_DEL.
	 */
	private static final char OPER_MOB = 1; // мобильник
	private static final char OPER_WOER = 2; //без валюты ввода	
	private static final char OPER_WER = 3; //с валютой ввода
	private static final char OPER_DEL = 8; //удаление	
	
	/**
	 * Uses the same layout as a type 1 record, so deserializeOperation can read it. The operation
	 * type written near the end comes back as the category type.
	 */
	public static byte[] serializeCLDC1Operation (OperationDO_CLDC1 oper) throws IOException{
		ByteArrayOutputStream postBuffer = new ByteArrayOutputStream();
		java.io.DataOutputStream output = new java.io.DataOutputStream(postBuffer);
		// тип операции
		output.writeChar(OPER_MOB);	
		// идентификатор счета
		output.writeInt(oper.getAccountID());	
		// идентификатор валюты операции
		output.writeInt(oper.getOperationCurrencyID());	
		
		// идентификатор категории
		output.writeInt(oper.getCategoryID());	
		//Сумма в строке
		String sum = String.valueOf(oper.getOperationSum());	
		//Размер строки с суммой
		Integer strSize = new Integer(sum.length());
        // Only one byte carries the length, and the reader sizes its buffer from it, so the sum
        // string must stay under 128 characters.
        byte strSizeByte = strSize.byteValue();   
		output.writeByte(strSizeByte);	
		//Сумма строкой		
		output.write(sum.getBytes());	
		//Дата операции		
		output.writeLong(oper.getOperationDate());	
		//Время операции
		output.writeByte(0);	
		//Сумма операции
		output.writeInt(oper.getOperationSum());	
		// комментарий
		output.writeUTF(oper.getOperationComment());		
		// тип операции
		output.writeInt(oper.getOperationType());	
		// идентификатор валюты счета
		output.writeInt(oper.getAccountCurrencyID());
		// идентификатор счета в который записать операцию
		if(oper.isHasParent())output.writeInt(oper.getParentAccountID());
		else{
			// With no parent the account ID is written twice. The reader sees equal IDs and clears
			// hasParent.
			output.writeInt(oper.getAccountID());	
		}
		output.flush();
		output.close();
		byte[] operationData = postBuffer.toByteArray();		
		return operationData;
	}
	
	
	/**
	 * Operation types other than 8, 1, 3 and 2 write nothing at all.
	 */
	public static void serializeOperation(OperationDO oper,DataOutputStream output) throws IOException{
		//удаление операции
		if(oper.getOperationType()==8){
			// тип операции
			output.writeChar(OPER_DEL);
			//Дата операции 
			output.writeLong(oper.getOperationDate());	
		 	/// идентификатор учетной записи по счету
			if(!oper.isHasParent()){
				output.writeInt(oper.getAccountID());
			}
			else{
				// The reader always puts this ID into parentAccountID and sets hasParent, even
				// when it was the account ID.
				output.writeInt(oper.getParentAccountID());
			}
		 	// сумма по счету
			output.writeFloat(oper.getAccountSum());
			//коментарий
			if(oper.getOperationComment()==null){
				// writeUTF rejects null, so the caller's object is changed to hold an empty
				// comment. The other branches have no such guard and need a non-null comment.
				oper.setOperationComment("");
			}
			output.writeUTF(oper.getOperationComment());
		}
		//приход без валюты ввода
		else if(oper.getOperationType()==1){
			// тип операции
			output.writeChar(OPER_MOB);
			// идентификатор счета
			output.writeInt(oper.getAccountID());
			// идентификатор валюты операции
			output.writeInt(oper.getOperationCurrencyID());
		 	// идентификатор категории
			output.writeInt(oper.getCategoryID());
			//Сумма в строке
			String sum = String.valueOf(oper.getOperationSum());	
			//Размер строки с суммой
			Integer strSize = new Integer(sum.length());
	        byte strSizeByte = strSize.byteValue();   
			output.writeByte(strSizeByte);	
			output.write(sum.getBytes());	
			output.writeLong(oper.getOperationDate());			
			//Время операции
			output.writeByte(0);
			//Сумма по операции в валюте ввода
			int summ = new Float(oper.getOperationSum()).intValue();
			output.writeInt(summ);	
			output.writeUTF(oper.getOperationComment());		
			// тип категории
			output.writeInt(oper.getCategoryType());
			// идентификатор валюты счета
			output.writeInt(oper.getAccountCurrencyID());
			// идентификатор счета в который записать операцию
			if(oper.isHasParent()){
				output.writeInt(oper.getParentAccountID());
			}
			else{
				output.writeInt(oper.getAccountID());	
			}
		}
		//приход с  валютой ввода
		else if(oper.getOperationType()==3){
			// тип операции
			output.writeChar(OPER_WER);	
			// идентификатор счета
			output.writeInt(oper.getAccountID());	
			// идентификатор валюты операции
			output.writeInt(oper.getOperationCurrencyID());	
			//Идентфикатор категории
			output.writeInt(oper.getCategoryID());
			//тип категории
			output.writeByte(0);
			//Дата операции		
			output.writeLong(oper.getOperationDate());	
			//Время операции
			output.writeByte(0);
			//Сумма операции
			output.writeFloat(oper.getOperationSum());	
			// комментарий
			output.writeUTF(oper.getOperationComment());		
			//курс перевода
			output.writeFloat(oper.getExchangeRate());	
			//сумма в валюте счета
			output.writeFloat(oper.getAccountSum());
			// идентификатор счета в который записать операцию
			output.writeInt(oper.getParentAccountID());
			// тип категории
			output.writeInt(oper.getCategoryType());
		}
        else if(oper.getOperationType()==2){
        	// тип операции
			output.writeChar(OPER_WOER);			
			// идентификатор счета
			output.writeInt(oper.getAccountID());	
			// идентификатор валюты операции
			output.writeInt(oper.getOperationCurrencyID());	
			//Идентфикатор категории
			output.writeInt(oper.getCategoryID());
			//тип категории
			output.writeByte(0);
			//Дата операции		
			output.writeLong(oper.getOperationDate());	
			//Время операции
			output.writeByte(0);
			//Сумма операции
			output.writeFloat(oper.getOperationSum());	
			// комментарий
			output.writeUTF(oper.getOperationComment());		
			//сумма в валюте счета
			output.writeFloat(oper.getAccountSum());		
			// идентификатор счета в который записать операцию
			output.writeInt(oper.getParentAccountID());
			//тип категории
			output.writeInt(oper.getCategoryType());
        }
	}
	
	public static byte[] serializeOperation (OperationDO oper) throws IOException{
		ByteArrayOutputStream postBuffer = new ByteArrayOutputStream();
		java.io.DataOutputStream output = new java.io.DataOutputStream(postBuffer);
		serializeOperation (oper,output);
		output.flush();
		output.close();
		byte[] operationData = postBuffer.toByteArray();		
		return operationData;
	}
	
	public static OperationDO deserializeOperation  (DataInputStream input) throws IOException{
		OperationDO result = new OperationDO();
		char type = input.readChar();
		//удаление
		if(type==OPER_DEL){
			result.setOperationType(8);
			//дата
			result.setOperationDate(input.readLong());
			//идентификатор счета
			result.setParentAccountID(input.readInt());
			result.setHasParent(true);
			// сумма по счету
			result.setAccountSum(input.readFloat());
			//комментарий
			result.setOperationComment(input.readUTF());
		}
		//приход без в. ввода
		else if(type==OPER_MOB){
			result.setOperationType(1);
			// идентификатор счета
			result.setAccountID(input.readInt());
			// идентификатор валюты операции
			result.setOperationCurrencyID(input.readInt());
			//Идентфикатор категории
			result.setCategoryID(input.readInt());
			//Сумма в строке валюты операции
			byte[] sum = new byte[input.readByte()];
			// Read only to move past the string. The sum comes from the int further on.
			input.read(sum);	
			//Дата операции		
			result.setOperationDate(input.readLong());
			//время операции
			input.readByte();
			//сумма по операции в валюте ввода
			int summ = input.readInt();
			result.setOperationSum(new Float(summ).floatValue());	
			// комментарий
			result.setOperationComment(input.readUTF());		
			// тип категории
			result.setCategoryType(input.readInt());
			// идентификатор валюты счета
			result.setAccountCurrencyID(input.readInt());
			// If this equals the account ID, the writer had no parent.
			int parentID = input.readInt();
			//данные клиента с идентификатором родит счета
			if(parentID!=result.getAccountID()){
				// идентификатор счета в который записать операцию
				result.setParentAccountID(parentID);
				result.setHasParent(true);
			}
			else{
				result.setHasParent(false);
			}
		}
		//с в. ввода или без в. ввода
		else if((type==OPER_WER)||(type==OPER_WOER)){
			//с в ввода
			if(type==OPER_WER){
				// Only tag 3 carries an exchange rate, read between the comment and the account
				// sum.
				result.setOperationType(3);
			}
			//без в ввода
			else if(type==OPER_WOER){
				result.setOperationType(2);
			}
			//идентификатор счета
			result.setAccountID(input.readInt());
			//идентификатор валюты ввода
			result.setOperationCurrencyID(input.readInt());
			//идентификатор категории
			result.setCategoryID(input.readInt());
			//тип категории
			input.readByte();
			//дата операции
			result.setOperationDate(input.readLong());
			//время операции
			input.readByte();
			//сумма операции
			result.setOperationSum(input.readFloat());
			//коментарий к операции
			result.setOperationComment(input.readUTF());
			//с в ввода
			if(type==OPER_WER){
				//курс перевода
				result.setExchangeRate(input.readFloat());
			}
			//сумма по счету
			result.setAccountSum(input.readFloat());
			//идентификатор счета
			result.setParentAccountID(input.readInt());
			result.setHasParent(result.getParentAccountID()!=result.getAccountID());
			//тип категории
			result.setCategoryType(input.readInt());
		}
		// For an unknown tag only the tag is consumed, and an object with default values comes
		// back.
		return result;
	}

	public static OperationDO deserializeOperation(byte[] data) throws IOException{
        OperationDO result = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        java.io.DataInputStream input = new java.io.DataInputStream(bais);
        result = OperationSerializer.deserializeOperation(input);            

        input.close();
        bais.close();
        return result;
    }
	
	/**
	 * The copy goes through bytes, so it holds only what the format carries. A type 1 sum loses
	 * its fraction, and a deleted operation's ID lands in parentAccountID.
	 */
	public static OperationDO cloneOperation(OperationDO operation) throws IOException{
		byte[] operData = serializeOperation(operation);
		return deserializeOperation(operData);
	}
}
