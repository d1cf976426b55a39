/*
 * Holds one client action: its time, gbName, type, three flags, and user info and data payloads
 * kept as hex strings. addData and addUserInfo hex-encode bytes through SerializedItem, and data
 * and userInfo decode them back. The UU getters and setters expose the raw hex text. Equality uses
 * action time and gbName; ordering uses action time alone.
 */
package ru.selvotro.common.actions;

import ru.selvotro.common.SerializedItem;

public class ActionSerializeItem extends SerializedItem implements Comparable{
    
    private long    actTime;            //время операции
    private String  gbName;             //ДД
    private String  uInfoUU;            //Пользаватель
    private String  dataUU;             //данные
    private boolean actExecutable;      //осуществлено на клиенте?
    private boolean actNew;             //новая ли дата сделана через операцию?
    private boolean actChanged;         //не заархивировано и не удалено?
    private int     actType = 0;        //тип операции, по умолчанию - обычная
    
    public boolean isActChanged() {
        return actChanged;
    }
    
    public void setActChanged(boolean actChanged) {
        this.actChanged = actChanged;
    }
    
    public boolean isActExecutable() {
        return actExecutable;
    }
    
    public void setActExecutable(boolean actExecutable) {
        this.actExecutable = actExecutable;
    }
    
    public boolean isActNew() {
        return actNew;
    }
    
    public void setActNew(boolean actNew) {
        this.actNew = actNew;
    }
    
    public long getActTime() {
        return actTime;
    }
    
    public void setActTime(long actTime) {
        this.actTime = actTime;
    }
    
    /**
     * Конвертирование данных из шестнадцатеричного строкового представления в массив байт
     */
    
    public byte[] data() {
        
        // Decodes on every call, so each caller gets a new array; if dataUU is null, as on an item
        // never given data, this throws.
        return getbyteFromString(dataUU);
    }
    
    public void addData(byte[] actData) {
        this.dataUU = getStringFrombytes(actData);
    }
    
    public String getGbName() {
        return gbName;
    }
    
    public void setGbName(String gbName) {
        this.gbName = gbName;
    }
    
    public byte[] userInfo() {
        return getbyteFromString(uInfoUU);
    }
    
    public void addUserInfo(byte[] userInfo) {
        this.uInfoUU = getStringFrombytes(userInfo);
    }
    
    /**
     * Orders by actTime ascending: an earlier item compares as -1 against a later one. Any
     * argument that is not an ActionSerializeItem yields 1.
     */
    public int compareTo(Object obj) {
        
        int out=1;
        if(obj instanceof ActionSerializeItem){
            ActionSerializeItem tmp=(ActionSerializeItem)obj;
            if(tmp.getActTime()>this.actTime)
                out=-1;
            else if(tmp.getActTime() == this.actTime)
                out=0;
            else if(tmp.getActTime() < this.actTime)
                out=1;
        }    
        return out;
    }

    public String getDataUU() {
        return dataUU;
    }

    public void setDataUU(String dataUU) {
        this.dataUU = dataUU;
    }

    public String getUInfoUU() {
        return uInfoUU;
    }

    public void setUInfoUU(String uInfoUU) {
        this.uInfoUU = uInfoUU;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    
    /**
     * Equal when actTime and gbName both match, and a null gbName on the argument throws.
     * compareTo ignores gbName, so two items with the same time but different gbName compare as 0
     * yet are not equal.
     */
    public boolean equals(Object obj) {
        boolean equals=false;
        
        if(obj instanceof ActionSerializeItem){
        
            ActionSerializeItem aa = (ActionSerializeItem)obj;
            if((aa.getActTime()==this.getActTime())&&(aa.getGbName().equals(this.getGbName())))
                equals=true;
        }
        
        return equals;
    }
}
