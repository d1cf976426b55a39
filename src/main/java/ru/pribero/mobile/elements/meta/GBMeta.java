/*
 * Top-level container serialized as gbID, a counted list of accounts, then the expenses, income
 * and balance category trees in that fixed order. read and write must stay in step. read builds
 * every AccEl and CatEl anew, so objects from an earlier read are dropped.
 */
package ru.pribero.mobile.elements.meta;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import ru.pribero.mobile.elements.Externalizable;

public class GBMeta  implements Externalizable{

    public static final int OPER_TYPE_EXPENSCES=0;
    public static final int OPER_TYPE_INCOME=1;
    public static final int OPER_TYPE_BALANCE=2;
    
    public String  gbID="";
    public final Vector    accounts=new Vector();
    public CatEl    expences=null;
    public CatEl    income=null;
    public CatEl    balance=null;

    public void read(DataInputStream dis) throws IOException{
        gbID=dis.readUTF();
        
        int s=dis.readInt();
        // Cleared before filling so a reused instance does not keep accounts from an earlier read.
        accounts.removeAllElements();
     
        for(int i=0; i<s; i++){
            AccEl tmp=new AccEl();
            tmp.read(dis);
            accounts.addElement(tmp);
        }
        expences=new CatEl();
        expences.read(dis);
        
        income=new CatEl();
        income.read(dis);
        
        balance=new CatEl();
        balance.read(dis);
    }

    public void write(DataOutputStream dos) throws IOException{
            dos.writeUTF(gbID);
            
            int i=0;

            i=accounts.size();
            dos.writeInt(i);
            for(i=0; i<accounts.size(); i++)
                ((AccEl)accounts.elementAt(i)).write(dos);
            
            // These checks run after gbID and the accounts are already written, so a null tree
            // leaves a partial record in dos before the IOException.
            if(expences==null)
                throw new IOException("expences cat cannot be null");
            expences.write(dos);
            
            if(income==null)
                throw new IOException("income cat cannot be null");
            income.write(dos);
            
            if(balance==null)
                throw new IOException("balance cat cannot be null");
            balance.write(dos);
    }
    
}
