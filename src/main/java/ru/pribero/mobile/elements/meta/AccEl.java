/*
 * Models an account tree node that reads and writes itself as a fixed binary record through
 * DataInputStream and DataOutputStream. Each node has a currency, a list of currencies offered for
 * it and nested child accounts. read takes the scalars, the currency, the available-currency list
 * and then each child recursively, giving every child a back-reference to this node, and finally
 * rebuilds the combo arrays. write emits the same fields in the same order, so the two methods
 * must change together. getNamesForGUI and getAccChildByID look only at direct children, never
 * deeper.
 */
package ru.pribero.mobile.elements.meta;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import ru.pribero.mobile.elements.Externalizable;

public class AccEl implements Externalizable{
    
    public static final String PREFF="  ";

    /**
     * Parallel arrays where names[i] labels ids[i]; getNamesForGUI always gives both the same
     * length.
     */
    public class ArrContainer{
        public String[] names;
        public int[] ids;
    }
    
    /**
     * Currency record serialized as an int followed by a UTF string. Being a non-static inner
     * class, a Curr can only be created through an AccEl instance, as createCurr and read do.
     */
    public class Curr  implements Externalizable{
        public int     id=1;
        public String  name="";

        public Curr(){}
        public Curr(int id, String name) {
            this.id = id;
            this.name = name;
        }
    public void read(DataInputStream dis) throws IOException{
         id=dis.readInt();
        name=dis.readUTF();
    }
    public void write(DataOutputStream dos) throws IOException{
            dos.writeInt(id);
            dos.writeUTF(name);
    }

    public String toString() {
        return "id="+id+" name="+name;
    }
    }

    final public static int TYPE_NAL=1;
    final public static int TYPE_BANK=2;
    final public static int TYPE_CC=3;
    final public static int TYPE_CREDIT=4;
    final public static int TYPE_DEPOSIT=5;
    public static int NOPARENT=-1;
    
    public AccEl(){}
    
    /**
     * Used only by read, so every child built from the stream points back to the node that read
     * it.
     */
    private AccEl(AccEl parent){
        this.parent=parent;
    }
    
    
    public int     id=-1;
    public String  name="";
    public int     parID=NOPARENT;
    public int     type=-1;
    public String  typeName="";
    public Curr    curr=new Curr(-1, "");
    /**
     * Filled only by read, which clears it first so a second read replaces rather than appends
     * entries.
     */
    public final Vector    avaliableCurr=new Vector();
    public final Vector    childs=new Vector();

    public AccEl            parent=null;
    
    /**
     * Built by prepareForGui at the end of read; they stay null on an AccEl never read, and do not
     * follow later changes to avaliableCurr.
     */
    public String[]        comboCurrNames;
    public int[]           comboCurrIds;
    
    public boolean isNal(){
        return type==TYPE_NAL;
    }
    /**
     * True for TYPE_BANK and TYPE_CC only.
     */
    public boolean isCard(){
        boolean tmp=false;
        if(type==TYPE_BANK || type==TYPE_CC)  tmp=true;
        return tmp;
    }
    
    public boolean isNalSameCurr(int currID){
        boolean tmp=false;
        if(isNal() && curr.id==currID)  tmp=true;
        return tmp;
    }
    
    
    public void read(DataInputStream dis) throws IOException{
         id=dis.readInt();
        name=dis.readUTF();
       parID=dis.readInt();
        type=dis.readInt();
   typeName=dis.readUTF();
        
        // A fresh Curr replaces the current one instead of reading into it.
        curr=new Curr();
        curr.read(dis);
        
        int s=dis.readInt();
        avaliableCurr.removeAllElements();
        for(int i=0; i<s; i++){
            Curr tmp=new Curr();
            tmp.read(dis);
            avaliableCurr.addElement(tmp);
        }
        
        s=dis.readInt();
        childs.removeAllElements();
        for(int i=0; i<s; i++){
            AccEl tmp=new AccEl(this);
            tmp.read(dis);
            childs.addElement(tmp);
        }
        // Must run after avaliableCurr is filled, since it copies that list into comboCurrNames
        // and comboCurrIds index for index.
        prepareForGui();
    }

    public void write(DataOutputStream dos) throws IOException{
            dos.writeInt(id);
            dos.writeUTF(name);
            dos.writeInt(parID);
            dos.writeInt(type);
            dos.writeUTF(typeName);
        
            curr.write(dos);
            int i=0;

            i=avaliableCurr.size();
            dos.writeInt(i);
            for(i=0; i<avaliableCurr.size(); i++)
                ((Curr)avaliableCurr.elementAt(i)).write(dos);
            
            i=childs.size();
            dos.writeInt(i);
            for(i=0; i<childs.size(); i++)
                ((AccEl)childs.elementAt(i)).write(dos);
    }
    
    public Curr createCurr(int id, String nm){
        return new Curr(id, nm);
    }
    
    private void prepareForGui(){
        int s=avaliableCurr.size();
        comboCurrNames=new String[s];
        comboCurrIds=new int[s];
        
        for(int i=0; i<s; i++){
            comboCurrNames[i]=((Curr)avaliableCurr.elementAt(i)).name;
            comboCurrIds[i]=((Curr)avaliableCurr.elementAt(i)).id;
        }
    }
    
    
    
    
    /**
     * Index 0 is this account itself with no prefix; child i-1 goes to index i with PREFF
     * prepended, so two children give arrays of length 3.
     */
    public ArrContainer getNamesForGUI(){
        ArrContainer tmp=new ArrContainer();
        int s=childs.size()+1;
        tmp.names=new String[s];
        tmp.ids=new int[s];
        tmp.names[0]=this.name;
        tmp.ids[0]=this.id;
        
        for(int i=1; i<s; i++){
            tmp.names[i]=PREFF+((AccEl)childs.elementAt(i-1)).name;
            tmp.ids[i]=((AccEl)childs.elementAt(i-1)).id;
        }
        return tmp;
    }
    
    /**
     * Linear scan of direct children; returns the first with that id, or null when none matches.
     */
    public AccEl getAccChildByID(int id){
        AccEl tmp=null;
        
        int s=childs.size();
        for(int i=0; i<s; i++){
            if(((AccEl)childs.elementAt(i)).id==id){
                tmp=(AccEl)childs.elementAt(i);
                break;
            }

        }
        return tmp;
    }
    
}
