/*
 * Category tree node serialized as id, name, action, type and then a counted list of children,
 * each read recursively with a back-reference to its parent; write emits the same order.
 * findCatByID searches the subtree depth-first, and getArrays flattens it into parallel id and
 * name arrays, adding one ADD_PREFFIX per level.
 */
package ru.pribero.mobile.elements.meta;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import ru.pribero.mobile.elements.Externalizable;

public class CatEl  implements Externalizable{

    
    public static final String ADD_PREFFIX=" ";
    public static final int ACTION_GENERAL=0;
    public static final int ACTION_TRANSER_FROM=1;
    public static final int ACTION_TRANSER_TO=2;
    public static final int TYPE_BALANCE=1;
    public static final int TYPE_INCOME=2;
    public static final int TYPE_EXPENCES=3;

    
    public CatEl(){}
    
    private CatEl(CatEl parent){
        this.parent=parent;
    }
    
    //найти катерогию среди дочерних по ID. искать включая ее саму
    public CatEl findCatByID(int id){
        CatEl tmp=null;
        // Pre-order: this node is tested before its children, and the first child subtree
        // returning non-null wins, so with repeated ids the earliest in child order is found.
        if(this.id==id){
            tmp=this;
        }else{
            int s=childs.size();
            for(int i=0; i<s; i++){
                tmp=((CatEl)childs.elementAt(i)).findCatByID(id);
                if(tmp!=null)   break;
            }
        }
        return tmp;
    }
    
    //класс контейнер, для получения ИД и имени категорий в виде дерева. ИДшники логически связаны с именами, длины массивов должны быть одинаковы
    public class CatCont{
        public int[]    ids;
        public String[] names;
    }
    
    //получить дерево категорий для комбобоксов. включая себя самоу
    public CatCont getArrays(String preff){
        // Pre-order flattening: this node first, then each child's already flattened subtree. A
        // root A with children B and C, where B has child D, yields A, B, D, C, with B and C
        // carrying one extra ADD_PREFFIX and D two.
        CatCont mama=new CatCont();
        mama.ids=new int[]{id};
        mama.names=new String[]{preff+name};
        
        Vector v=new Vector();
        v.addElement(mama);
        
        // Starts at 1 for this node and grows by each child's length, so the merged arrays are
        // sized exactly and k ends equal to totalSize.
        int totalSize=1;

        int s=childs.size();
        for(int i=0; i<s; i++){
            CatCont tmp=((CatEl)childs.elementAt(i)).getArrays(preff+ADD_PREFFIX);
            v.addElement(tmp);
            totalSize+=tmp.ids.length;
        }
        
        int k=0;
        s=v.size();
        CatCont tmp=new CatCont();
        tmp.ids=new int[totalSize];
        tmp.names=new String[totalSize];
        for(int i=0; i<s; i++){
            CatCont tmp1=(CatCont)v.elementAt(i);
            int s1=tmp1.ids.length;
            for(int j=0; j<s1; j++){
                tmp.ids[k]=tmp1.ids[j];
                tmp.names[k]=tmp1.names[j];
                k++;
            }
        }
        
        return tmp;
    }
    
    
    public int     id=-1;
    public String  name="";
   
    public int action=ACTION_GENERAL;
    public int type=TYPE_EXPENCES;
    
    public final Vector    childs=new Vector();

    public CatEl            parent=null;
    
    
        
    public void read(DataInputStream dis) throws IOException{
         id=dis.readInt();
        name=dis.readUTF();
        action=dis.readInt();
       type=dis.readInt();
        
        
        int s=dis.readInt();
        // Cleared first so reading into a reused node replaces its children instead of appending.
        childs.removeAllElements();
        for(int i=0; i<s; i++){
            CatEl tmp=new CatEl(this);
            tmp.read(dis);
            childs.addElement(tmp);
        }

    }

    public void write(DataOutputStream dos) throws IOException{
            dos.writeInt(id);
            dos.writeUTF(name);
            dos.writeInt(action);
            dos.writeInt(type);
            int i=0;

            i=childs.size();
            dos.writeInt(i);
            for(i=0; i<childs.size(); i++)
                ((CatEl)childs.elementAt(i)).write(dos);
            
    }
    
}
