/*
 * Keeps an ordered Vector of ActionSerializeItem and offers lookups and pruning keyed on gbName
 * and action time, the same pair ActionSerializeItem.equals compares. cleanFinalaizedActions drops
 * items older than a given time for one gbName. isInHolder and getItem look for an exact time
 * match. cleanDuplicates collapses items that are equal by that key and replaces holder with a new
 * Vector.
 */
package ru.selvotro.common.actions;

import java.sql.Timestamp;
import java.util.Vector;

public class ActionSerializeHolder {
    
    
    private Vector holder=new Vector();
    
    private String cmpID;

    public String getCmpID() {
        return cmpID;
    }

    public void setCmpID(String cmpID) {
        this.cmpID = cmpID;
    }
    

    public Vector getHolder() {
        return holder;
    }

    public void setHolder(Vector holder) {
        this.holder = holder;
    }
    
    
    
    public void addActionItem(ActionSerializeItem actionSerializeItem){
        holder.add(actionSerializeItem);
    }
    
    
        /**
         * Удаление всех операций по базе, которые старше заданного времени
         * @param dude
         * @param updtdt
         */
        public void cleanFinalaizedActions(String dude, Timestamp updtdt){
            
            
            // Walks from the end so that removing index i does not shift items still to be
            // visited.
            for(int i = (holder.size() - 1); i>-1;i--){
                ActionSerializeItem tmp = (ActionSerializeItem)holder.get(i);
                if(tmp.getGbName().equals(dude))
                    if(tmp.getActTime() < updtdt.getTime())
                        holder.remove(i);
            }
            
        }
        
        public boolean isInHolder(String dude, Timestamp updtdt){
            boolean isf=false;
            
            // Matches on exact millisecond equality with updtdt and stops at the first hit.
            for(int i = 0; i < holder.size(); i++){
                ActionSerializeItem tmp = (ActionSerializeItem)holder.get(i);
                if(tmp.getGbName().equals(dude))
                    if(tmp.getActTime() == updtdt.getTime()){
                        isf=true;
                        break;
                    }
            }
            
            return isf;
        }

        /**
         * Same match rule as isInHolder, but returns the first matching item, or null.
         */
        public ActionSerializeItem getItem(String dude, Timestamp updtdt){
            ActionSerializeItem tmp =null;
            for(int i = 0; i < holder.size(); i++){
                ActionSerializeItem tm = (ActionSerializeItem)holder.get(i);
                if(tm.getGbName().equals(dude))
                    if(tm.getActTime() == updtdt.getTime()){
                        tmp=tm;
                        break;
                    }
            }
            
            return tmp;
        }
        
        /**
         * Builds out in holder order; contains uses ActionSerializeItem.equals, so a later item
         * with the same gbName and time goes to processDuplicates instead. Example: A not
         * executable, then B executable, with equal keys: A enters out, then on B the equal entry
         * is removed and B, the first executable duplicate, is added.
         */
        public void cleanDuplicates(){
            
            Vector out=new Vector();
            
            for(int i=0; i<holder.size(); i++){
                ActionSerializeItem tm=(ActionSerializeItem)holder.get(i);
                if(out.contains(tm)){
                    processDuplicates(out, tm);
                }else{
                    out.add(tm);
                }
            }
            
            holder=out;
        }
        
        
        /**
         * Gathers every holder item equal to origin, origin included, then removes the equal entry
         * from out. The first executable duplicate is added if there is one; otherwise origin goes
         * back, so out keeps one item per key.
         */
        private void processDuplicates(Vector out, ActionSerializeItem origin){
            
            Vector duplicates=new Vector();
            
            for(int i=0; i<holder.size(); i++){
                if(holder.get(i).equals(origin))
                    duplicates.add(holder.get(i));
            }
            
            if(duplicates.size()>0){ //имеем дупликаты
                
                out.remove(origin);
                
                //предпочитаем дубликат, осуществленный на клиенте
                for(int i=0; i<duplicates.size(); i++){
                    ActionSerializeItem a=(ActionSerializeItem)duplicates.get(i);
                    if(a.isActExecutable()){
                        out.add(a);
                        break;
                    }
                }
                
                if(!out.contains(origin)){
                    out.add(origin);
                }
                return;
            }
            
        }

}
