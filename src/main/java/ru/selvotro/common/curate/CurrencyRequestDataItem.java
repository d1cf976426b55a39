/*
 * Mutable record for one currency in a rate request: its integer ID, a long last-rate date and an
 * included flag.
 */
package ru.selvotro.common.curate;

public class CurrencyRequestDataItem{
  
  private int currencyID;
  private long lastRateDate;
  private boolean included;

  /**
   * Leaves the Java field defaults: currencyID 0, lastRateDate 0, included false.
   */
  public CurrencyRequestDataItem(){
    //default values
  }

  /**
   * Sets all three fields at once, with no validation of the ID or the date.
   */
  public CurrencyRequestDataItem(int currencyID, long lastRateDate, boolean included){
    this.currencyID = currencyID;
    this.lastRateDate = lastRateDate;
    this.included = included;
  }



  public void setCurrencyID(int currencyID){
    this.currencyID = currencyID;
  }

  public int getCurrencyID(){
    return currencyID;
  }

  public void setLastRateDate(long lastRateDate){
    this.lastRateDate = lastRateDate;
  }

  public long getLastRateDate(){
    return lastRateDate;
  }

  public void setIncluded(boolean included){
    this.included = included;
  }

  public boolean isIncluded(){
    return included;
  }
  
}
