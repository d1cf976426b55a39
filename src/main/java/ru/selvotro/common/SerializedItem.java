/*
 * Gives subclasses two helpers that turn a byte array into hexadecimal text and back, using the
 * Bouncy Castle HexEncoder.
 */
package ru.selvotro.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.util.encoders.HexEncoder;

public abstract class SerializedItem{

    
    
    /**
     * Treats cn as ASCII hex digits and decodes each pair into one byte. On IOException the trace
     * is printed and data is returned as it stood: null if the charset lookup failed, the ASCII
     * bytes if decoding failed. A null cn throws.
     */
    protected final byte[] getbyteFromString(String cn){
        
        byte[] data=  null;
        
        try{
                    data = cn.getBytes("ASCII");
                    ByteArrayOutputStream tmp=new ByteArrayOutputStream();
                    HexEncoder h=new HexEncoder();
                    h.decode(data , 0, data.length, tmp);
                    tmp.flush();
                    tmp.close();
                    data=tmp.toByteArray();
                    
        }catch(IOException _ex){
                    _ex.printStackTrace();
        }
        
        return data;
        
    }
     
    /**
     * Each byte becomes two hex characters, so the result is twice value.length long; on
     * IOException the initial value is returned.
     */
    protected final String getStringFrombytes(byte[] value){
        
        String data = "";
        
        try{
                    ByteArrayOutputStream tmp=new ByteArrayOutputStream();
                    HexEncoder h=new HexEncoder();
                    h.encode(value, 0, value.length, tmp);
                    tmp.flush();
                    tmp.close();
                    data=new String(tmp.toByteArray());

        }catch(IOException _ex){
                    _ex.printStackTrace();
        }
        
        return data;
}
    
    
}
