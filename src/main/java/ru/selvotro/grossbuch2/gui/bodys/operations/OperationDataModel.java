/*
 * Loads account operations from TB_OPERATIONS into one observable list and keeps it in line with
 * the date filter in MainModel's operation filter model. Each loader clears the list and runs a
 * query. For each row it builds an OperationObject, has it load its book, currency, account,
 * category and rate data, and converts it with createOperation. Filter type 4 is a closed date
 * range, and any other type means everything from the start date on. Start dates are cut to
 * midnight and end dates stretched to 23:59:59, so whole days are included.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import com.jgoodies.binding.list.ArrayListModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch2.gui.MainModel;

public class OperationDataModel {
    /**
     * Both getters return this one instance, and the loaders refill it in place so bound views
     * keep working.
     */
    private final ArrayListModel<OperationElement> operationList = new ArrayListModel<OperationElement>();
    
    private static Logger gbLogger = Logger.getLogger(OperationDataModel.class.getName());
    
    public ArrayListModel<OperationElement> getArrayList() {
        return operationList;
    }
    
    public ListModel getOperationList() {
        return operationList;
    }
    
    /**
     * Просто очищает данные из list.
     */
    public void cleanData() {
        // Removing from the last index down keeps the remaining indices valid and fires one
        // removal event per row.
        for(int i=operationList.getSize()-1;i>-1;i--)
            operationList.remove(i);
    }

    /**
     * Заполняет все имеющиеся операции
     */
    public void fillAllOperations() {
        // Loads every operation, oldest first, without consulting the filter model.
        cleanData();
        Connection conn = GBInternalEngine.getInstance().getMainConnection();
        String sql = "SELECT ID_OPT, ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS" +
            " FROM TB_OPERATIONS ORDER BY OPT_DATE";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                // Columns are read out of order: id, date in milliseconds, account (3), category
                // (2), currency (4), sum and comment, followed by zero.
                OperationObject obj = new OperationObject(rs.getInt(1), rs.getTimestamp(5).getTime(),
                        rs.getInt(3),rs.getInt(2),rs.getInt(4),
                        rs.getFloat(6),rs.getString(7), 0);
                // These calls load the related data that createOperation later reads through the
                // object's getters, so they must come before it.
                obj.setGBData();
                obj.setCurrData();
                obj.setAccountData();
                obj.setCategoryData();
                obj.setERData();
                // Adds the element directly, without the filter check that addOperation applies.
                operationList.add(createOperation(obj));
            }
            
        } catch (SQLException e) {
            // Only the message is logged, and rows read before the failure stay in the list.
            gbLogger.severe(e.getMessage());
        }
        
    }
    
    /**
     * Заполняет все имеющиеся операции до указанной даты
     */
    public void fillAllOperations(Date finishDate) {
        // finishDate is bound exactly as passed, with no rounding, so operations later on that day
        // are left out unless the caller passes the end of the day.
        cleanData();
        Connection conn = GBInternalEngine.getInstance().getMainConnection();
        String sql = "SELECT ID_OPT, ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS" +
        " FROM TB_OPERATIONS WHERE OPT_DATE <= ? ORDER BY OPT_DATE";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(finishDate.getTime()));
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                OperationObject obj = new OperationObject(rs.getInt(1), rs.getTimestamp(5).getTime(),
                        rs.getInt(3),rs.getInt(2),rs.getInt(4),
                        rs.getFloat(6),rs.getString(7), 0);
                obj.setGBData();
                obj.setCurrData();
                obj.setAccountData();
                obj.setCategoryData();
                obj.setERData();
                operationList.add(createOperation(obj));
            }
            
        } catch (SQLException e) {
            gbLogger.severe(e.getMessage());
        }
    }
    
    /**
     * Возвращает количество транзакций, удовлетворяющих условию в настоящий момент
     */
    public int getFilteredOperationsCount() {
        int cNumber = 0;
        Connection conn = GBInternalEngine.getInstance().getMainConnection();
        String sql = null;
        int opt = MainModel.getInstance().getOperFilterModel().getOperationFilterType();
        
        java.util.Date startDate = new java.util.Date(MainModel.getInstance().getOperFilterModel().getOperationFilterStartDate());
        // Example: a start at 14:30 becomes 00:00 that day, and an end at 09:00 becomes 23:59:59
        // that day.
        startDate = getUpdatedDate(startDate);
        java.util.Date endDate = new java.util.Date(MainModel.getInstance().getOperFilterModel().getOperationFilterEndDate());
        endDate = getUpdatedEndDate(endDate);
        
        try {
            PreparedStatement ps = null;
            ResultSet rs = null;
            // Type 4 is the closed range; the end date is bound first because its placeholder
            // comes first in the SQL.
            if(opt == 4) {
                sql = "SELECT COUNT(ID_OPT) FROM TB_OPERATIONS WHERE OPT_DATE <= ? AND OPT_DATE >= ?";
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(endDate.getTime()));
                ps.setTimestamp(2, new Timestamp(startDate.getTime()));
            }else { //Случай всех последующих операций
                sql = "SELECT COUNT(ID_OPT) FROM TB_OPERATIONS WHERE OPT_DATE >= ?";
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(startDate.getTime()));
            }
            rs = ps.executeQuery();
            if(rs.next())
                cNumber = rs.getInt(1);
        } catch (SQLException e) {
            gbLogger.severe(e.getMessage());
        }
        
       return cNumber;
    }
    
    /**
     * Заполняет имеющиеся операции в соответствии с фильтром.
     * Фильтр берется из модели
     */
    public void fillOperations() {
        // Filtered load whose rows also pass through addOperation, which checks each one against
        // the filter again.
        cleanData();
        Connection conn = GBInternalEngine.getInstance().getMainConnection();
        String sql = null;
        int opt = MainModel.getInstance().getOperFilterModel().getOperationFilterType();
        
        java.util.Date startDate = new java.util.Date(MainModel.getInstance().getOperFilterModel().getOperationFilterStartDate());
        startDate = getUpdatedDate(startDate);
        java.util.Date endDate = new java.util.Date(MainModel.getInstance().getOperFilterModel().getOperationFilterEndDate());
        endDate = getUpdatedEndDate(endDate);
        
        try {
            PreparedStatement ps = null;
            if(opt == 4) {
                sql = "SELECT ID_OPT, ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY,OPT_DATE, OPT_SUMM, OPT_COMMENTS " +
                    "FROM TB_OPERATIONS WHERE OPT_DATE <= ? AND OPT_DATE >= ? ORDER BY OPT_DATE";
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(endDate.getTime()));
                ps.setTimestamp(2, new Timestamp(startDate.getTime()));
            }else { //Случай всех последующих операций
                sql = "SELECT ID_OPT, ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY,OPT_DATE, OPT_SUMM, " +
                    "OPT_COMMENTS FROM TB_OPERATIONS WHERE OPT_DATE >= ? ORDER BY OPT_DATE";
                ps = conn.prepareStatement(sql);
                ps.setTimestamp(1, new Timestamp(startDate.getTime()));
            }
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                OperationObject obj = new OperationObject(rs.getInt(1), rs.getTimestamp(5).getTime(),
                        rs.getInt(3),rs.getInt(2),rs.getInt(4),
                        rs.getFloat(6),rs.getString(7), 0);
                obj.setGBData();
                obj.setCurrData();
                obj.setAccountData();
                obj.setCategoryData();
                obj.setERData();
                // addOperation compares dates cut to midnight while the query used 23:59:59 for
                // the end. An operation at 15:00 on the end day passes both checks, because its
                // cut date equals the cut end.
                addOperation(createOperation(obj));
            }
            
        } catch (SQLException e) {
            gbLogger.severe(e.getMessage());
        }
       
    }
    
    /**
     * Заполняет имеющиеся операции в интервале.
     */
    public void fillOperations(Date startD, Date endD) {
        // The caller's bounds are bound exactly as passed, with no day rounding, and the filter
        // model is not read.
        cleanData();
        Connection conn = GBInternalEngine.getInstance().getMainConnection();
        
        String sql = "SELECT ID_OPT, ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY,OPT_DATE, OPT_SUMM, OPT_COMMENTS " +
            "FROM TB_OPERATIONS WHERE OPT_DATE <= ? AND OPT_DATE >= ? ORDER BY OPT_DATE"; 
            
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, new Timestamp(endD.getTime()));
            ps.setTimestamp(2, new Timestamp(startD.getTime()));
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                OperationObject obj = new OperationObject(rs.getInt(1), rs.getTimestamp(5).getTime(),
                        rs.getInt(3),rs.getInt(2),rs.getInt(4),
                        rs.getFloat(6),rs.getString(7), 0);
                obj.setGBData();
                obj.setCurrData();
                obj.setAccountData();
                obj.setCategoryData();
                obj.setERData();
                operationList.add(createOperation(obj));
            }
            
        } catch (SQLException e) {
            gbLogger.severe(e.getMessage());
        }   
    }
    
    /**
     * Создание операции из объекта в БД
     */
    public OperationElement createOperation(OperationObject operObject) {
        OperationElement operElement = new OperationElement();
        //Act GB
        GbItem actGb = new GbItem(operObject.getGbName(),operObject.getGbID(),operObject.getGbUID());
        //Account
        CurrencyItem accCurr = new CurrencyItem(operObject.getAccCurrName(), operObject.getAccCurrId()); 
        AccountItem operAcc = new AccountItem(operObject.getAccName(), 
                AccountItem.createFullName(operObject.getAccPath()), 
                operObject.getAccID(),operObject.getAccType(),operObject.getAccCurrId(), accCurr, actGb);
        operAcc.setParID(operObject.getAccParID());
        operAcc.setMainPath(operObject.getAccPath());
        //Currency
        CurrencyItem operCurr = new CurrencyItem(operObject.getCurrName(), operObject.getCurrID());
        //Category
        CategoryItem operCat = new CategoryItem(operObject.getCatID(), operObject.getCatName(), 
                CategoryItem.createFullName(operObject.getCatPath()),actGb,operObject.getCatPath(),operObject.getCatType(), operObject.isCatSys());
        operCat.setParID(operObject.getCatparID());
        //Инициация операции
        operElement.setComment(operObject.getComment());
        operElement.setDate(new Timestamp(operObject.getDate()));
        operElement.setId(operObject.getId());
        operElement.setSum(operObject.getSum());
        // The old and current account start as the same object, and oldCatPathID copies catPathID,
        // so later edits can be compared with the loaded state.
        operElement.setOldAccount(operAcc);//Старый счет при создании равен действующему
        operElement.setOperAccount(operAcc);
        operElement.setOperCurrency(operCurr);
        operElement.setOperCategory(operCat);
        operElement.setExchRates(operObject.getEr());
        //Категорийные параметры
        operElement.setCatPathID(operObject.getCatPathId());
        operElement.setOldCatPathID(operObject.getCatPathId());
        operElement.setErSet(operObject.isErSet());
        return operElement;
    }
    
     
    
    /**
     * Linear search that returns the first element with this id, or null when there is none.
     */
    public OperationElement finadElementbyID(int id) {
        OperationElement elem = null;
        for(int i=0;i<operationList.size();i++) {
            OperationElement elemN = operationList.get(i);
            if(elemN.getId() == id) {
                elem = elemN;
                break;
            }
        }
        return elem;
    }
    
    /**
     * Compares with OperationElement.equals and returns -1 when the element is absent.
     */
    public int findElementIndex(OperationElement elem) {
        int i = -1;
        for(int j=0;j<operationList.size();j++) {
            OperationElement elemN = operationList.get(j);
            if(elemN.equals(elem)) {
                i = j;
                break;
            }
                
        }
        return i;
    }
    
    
    /**
     * Adds the operation only when its day lies inside the current filter. Here both bounds are
     * cut to midnight, so the comparison is by whole days. Example: with a range from the 1st to
     * the 3rd, an operation on the 3rd at 18:00 becomes the 3rd at 00:00, equals the end and is
     * added, while one on the 4th is skipped.
     */
    public void addOperation(OperationElement oper) {
        java.util.Date opDate = getUpdatedDate(oper.getDate());//корректируем дату операции
        int opt = MainModel.getInstance().getOperFilterModel().getOperationFilterType();
        java.util.Date startDate = new java.util.Date(MainModel.getInstance().getOperFilterModel().getOperationFilterStartDate());
        startDate = getUpdatedDate(startDate);
        java.util.Date endDate = new java.util.Date(MainModel.getInstance().getOperFilterModel().getOperationFilterEndDate());
        endDate = getUpdatedDate(endDate);
        
        //В диапазоне
        if(opt == 4) {
            // Checking after-or-equal and before-or-equal makes both bounds inclusive.
            if((opDate.after(startDate) || opDate.equals(startDate)) && (opDate.before(endDate) || opDate.equals(endDate)))
                operationList.add(oper);
        }else { //Для всех последующих
            if(opDate.after(startDate)||opDate.equals(startDate))
                operationList.add(oper);
        }
    }
    
    public void removeOperation(OperationElement oper) {
        operationList.remove(oper);
    }
    
    /**
     * Empties the list with a single clear call.
     */
    public void removeAllOperation() {
        operationList.clear();
    }
    
    public void elementChanged(int index) {
        operationList.fireContentsChanged(index);
    }

    
    /**
     * Calendar.getInstance uses the default time zone, so midnight here is local midnight.
     */
    private Date getUpdatedDate(Date date) {
        Date res = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
       
        res = calendar.getTime();
        return res;
    }
    
    /**
     * Milliseconds are set to 0, so an operation at 23:59:59.500 on the end day falls outside the
     * range.
     */
    private Date getUpdatedEndDate(Date date) {
        Date res = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
       
        res = calendar.getTime();
        return res;
    }
    
    
}
