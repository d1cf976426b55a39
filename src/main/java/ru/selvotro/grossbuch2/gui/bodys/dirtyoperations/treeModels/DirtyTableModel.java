/*
 * Presents the DirtyElement list as a three-column Swing table: date, user info joined with the
 * description, and an editable process check box. An edit in the third column goes straight to the
 * element's setProcess, so it fires the element's property event and shows up in isChanged.
 */
package ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.treeModels;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.bodys.dirtyoperations.DirtyElement;

public class DirtyTableModel extends AbstractTableAdapter<ListModel>{
    
     private static final long serialVersionUID = 1L;

     //Заголовки колонок
     private static String[] cols = {ResourceManager.getInstance().getTextString("gb.table.header.date"),
             ResourceManager.getInstance().getTextString("gb.table.header.descr"),
             ResourceManager.getInstance().getTextString("gb.table.header.prc")};
    
     //Описание колонок
     public static final int COL_DATE = 0;
     public static final int COL_DESCRIPTION = 1;
     public static final int COL_PROCESS = 2;
     
     
    public DirtyTableModel(ListModel listModel) {
        super(listModel, cols);
    }

    @Override
    public Object getValueAt(int rowIndex, int colIndex) {
        DirtyElement drt = (DirtyElement) getRow(rowIndex);
        
        switch (colIndex) {
        case COL_DATE: {
            // Returns the element itself, so the cell shows its toString, which is the creation
            // time.
            return drt;
        }

        case COL_DESCRIPTION: {
            return drt.getUserInfo() + " || " + drt.getDescription();
        }
        case COL_PROCESS: {
            // The flag is unboxed, so a null process cannot be rendered here.
            return drt.getProcess()?true:false;
        }
        
        }
        return getRow(rowIndex);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Reporting Boolean for column 2 makes the default renderer and editor draw a check box.
        if(columnIndex == 2)
            return new Boolean(true).getClass();
        else
            return super.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean res = false;
        if(columnIndex == 2)
            res = true;
      return res;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == 2)
            ((DirtyElement) getRow(rowIndex)).setProcess((Boolean)aValue);
        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    
     
}
