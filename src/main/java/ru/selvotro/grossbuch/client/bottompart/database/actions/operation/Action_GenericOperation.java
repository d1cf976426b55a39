package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import ru.pribero.mobile.elements.meta.OperationDO;
import ru.pribero.mobile.elements.serializers.OperationSerializer;
import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;

public abstract class Action_GenericOperation extends AbstractSingleAction {

    private long date;
    private String[] accPath;
    private String[] catPath;

    /**
     * Stores the operation as a serialized mobile record in TB_CLIENT_ACTIONS when the mobile type
     * is available and the action is not a balance; otherwise the parent class saves it. SQL and
     * I/O errors are printed and not rethrown; the caller sees that no action row was written.
     */
    @Override
    public void save(final Connection isConn) {
        // The connection and idGB must be set before any lookup below, because every query uses
        // conn and the account and category path searches start from idGB.
        conn = isConn;
        try {
            idGB = this.getIDGB(conn);
            if (this.isMobileTypeAvaliable(isConn) && !isBalance()) {
                // Если это мобильная версия, то и действие нам нужно
                // записать как мобильное
                OperationDO tmpOperationDO = new OperationDO();
                int accID = getAccID();
                tmpOperationDO.setAccountID(getFixedAccountID());
                tmpOperationDO.setOperationCurrencyID(getCurrID());
                tmpOperationDO.setCategoryID(getFixedCatID());
                tmpOperationDO.setOperationDate(date);
                tmpOperationDO.setOperationSum(getSum());
                tmpOperationDO.setOperationComment(getComment());
                if (hasErate()) {
                    // Type 3 marks an operation with an explicit exchange rate, and the account
                    // sum is the operation sum times that rate. For example, a sum of 100 at a
                    // rate of 0.5 gives 50.
                    tmpOperationDO.setOperationType(3);
                    tmpOperationDO.setExchangeRate(getErate());
                    tmpOperationDO.setAccountSum(getSum() * getErate());
                } else {
                    // Type 2 takes the account sum from the stored rates on the operation date. It
                    // equals the sum only when the account has the operation's currency.
                    tmpOperationDO.setOperationType(2);
                    if (!isAccCurrAndOperCurrTheSame(accID, tmpOperationDO
                            .getOperationCurrencyID())) {
                        tmpOperationDO.setAccountSum(getSum()
                                * getEr(tmpOperationDO.getOperationCurrencyID(),
                                        getAccCurrID(accID)));
                    } else {
                        tmpOperationDO.setAccountSum(getSum());
                    }
                }
                // Stays -1 when the account has no row in TB_ACCOUNT_HELPER.
                tmpOperationDO.setParentAccountID(getParAccID(accID));
                tmpOperationDO.setCategoryType(getCatType(getCatID(idGB, tmpOperationDO.getCategoryID())));
                byte[] baos = OperationSerializer
                        .serializeOperation(tmpOperationDO);
                PreparedStatement pstmt = conn
                        .prepareStatement("INSERT INTO TB_CLIENT_ACTIONS "
                                + "(ACT_TIME, GBMAIN_NAME, ID_GBMAIN, "
                                + "ACT_USER_INFO, ACT_CHANGED, ACT_DATA, "
                                + "ACT_TYPE) VALUES (?,?,?,?,?,?,?) ");
                pstmt.setTimestamp(1, getCurrTime(conn));
                pstmt.setString(2, getGbUID());
                pstmt.setInt(3, this.getIDGB(isConn));
                pstmt.setString(4, getUserInfo());
                pstmt.setBoolean(5, true);
                pstmt.setBytes(6, baos);
                pstmt.setInt(7, 1);
                pstmt.execute();
                pstmt.close();
            } else {
                super.save(conn);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * функция возвращает идентификатор валюты операции у действия добавления
     * операции
     * 
     * @return
     */
    protected abstract int getCurrID();

    /**
     * функция возвращает описание комментария операции у действия добавления
     * операции
     * 
     * @return
     */
    protected abstract String getComment();

    /**
     * Функция возвращает признак того, указан ли курс обмена в действии
     * 
     * @return
     */
    protected abstract boolean hasErate();

    /**
     * Функция возвращает курс обмена, указанный в действии в случае, если курсу
     * обмена соответствует значение отличное от -1. Если на входе действия не
     * задан курс обмена, то функция возвращает -1
     * 
     * @return
     */
    protected abstract float getErate();

    /**
     * функция возвращает сумму у действия добавления операции
     * 
     * @return
     */
    protected abstract float getSum();

    /**
     * функция возвращает тип категории по её идентификатору, либо -1
     * 
     * @param operID
     * @return
     */
    private int getCatType(int operID) throws SQLException {
        // Stays -1 when the category has no type row.
        int catType = -1;
        PreparedStatement pstmt = conn
                .prepareStatement("SELECT CAT_TYPE FROM TB_CAT_TYPE "
                        + "WHERE ID_CATEGORY = ?");
        pstmt.setInt(1, operID);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            catType = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        return catType;
    }

    /**
     * функция возвращает идентификатор счета родителя на онсове идентификатора
     * дочернего счета
     * 
     * @param accID
     * @return
     */
    protected int getParAccID(int accID) throws SQLException {
        int accountID = -1;
        PreparedStatement pstmt = conn
                .prepareStatement("SELECT A.OLD_ID_ACCOUNT "
                        + " FROM TB_ACCOUNTS A, TB_ACCOUNT_HELPER D "
                        + " WHERE D.ID_ACCOUNT_CHILD = ? "
                        + " AND D.ID_ACCOUNT = A.ID_ACCOUNT ");
        pstmt.setInt(1, accID);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            accountID = rs.getInt(1);
        }
        rs.close();
        pstmt.close();
        return accountID;
    }

    /**
     * функция возвращает значение курса обмена для указанной пары валюта
     * операции/валюта счета и с учетом указанной в действии даты
     * 
     * @param operCurrID
     * @param accCurrID
     * @return
     */
    private float getEr(int operCurrID, int accCurrID) throws SQLException {
        // Looks up the operation currency in the rates rebased onto the account currency, on the
        // date set in the action.
        float erate = 1;
        Date dataOp = new Date(getDate());
        Hashtable<Integer, Float> localRates;
        localRates = this.getErates(accCurrID, dataOp);
        Float operRate = localRates.get(operCurrID);
        return operRate == null ? erate : operRate;

    }

    /**
     * функция возвращает таблицу курсов всех валют относительно указанной
     * основной валюты
     * 
     * @param defaultCurrency
     * @param operationDate
     * @return
     */
    public Hashtable<Integer, Float> getErates(int defaultCurrency,
            Date operationDate) throws SQLException {
        Hashtable<Integer, Float> ctmpData = this.getErates(operationDate);
        // Stored rates are taken to be relative to currency 1, so they are returned unchanged for
        // that base.
        if (defaultCurrency != 1) {
            // Если основная валюта обмена - не валюта с идентификатором 1
            Hashtable<Integer, Float> localRate = new Hashtable<Integer, Float>();
            // Проходимся последовательно по всем элемент хеш таблицы
            Float defRate = ctmpData.get(new Integer(defaultCurrency));
            float rate = defRate == null ? 1f : defRate;
            for (Enumeration<Integer> e = ctmpData.keys(); e.hasMoreElements();) {
                Integer next = e.nextElement();
                int currID = next;
                float valueRate = ctmpData.get(next).floatValue();
                if (currID != defaultCurrency) {
                    // Если валюта не равна основной, тогда считаем
                    // пропорциональный курс
                    localRate.put(next, new Float(valueRate / rate));
                } else {
                    localRate.put(next, new Float(1));
                }
            }
            return localRate;
        } else {
            // Иначе просто возвращаем сами значения
            return ctmpData;
        }
    }

    /**
     * функция возвращает таблицу с указанием качания курса для всех валют на
     * указанную дату
     * 
     * @param operationDate
     * @return
     */
    private Hashtable<Integer, Float> getErates(Date operationDate)
            throws SQLException {
        // For each currency, takes the latest rate dated on or before operationDate. Currencies
        // with no rate up to that date are left out of the table.
        PreparedStatement pstmt = conn
                .prepareStatement("SELECT DISTINCT ID_CURRENCY, ER_RATE "
                        + "FROM TB_CURR_RATE A WHERE ER_DATE IN "
                        + "(SELECT MAX(B.ER_DATE) FROM TB_CURR_RATE B "
                        + "WHERE A.ID_CURRENCY = B.ID_CURRENCY "
                        + "AND B.ER_DATE <= ?) ORDER BY ID_CURRENCY");
        pstmt.setDate(1, operationDate);
        Hashtable<Integer, Float> retVal = new Hashtable<Integer, Float>();
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
            retVal.put(new Integer(rs.getInt(1)), new Float(rs.getFloat(2)));
        }
        rs.close();
        pstmt.close();
        return retVal;
    }

    /**
     * Возвращает идентификатор валюты счета по идентификатору счета
     * 
     * @param accID
     * @return
     */
    private int getAccCurrID(int accID) throws SQLException {
        // Falls back to currency 1 when the account is not found.
        int curAccIDC = 1;
        PreparedStatement pstmt = conn
                .prepareStatement("select ID_CURRENCY from TB_ACCOUNTS where ID_ACCOUNT = ?");
        pstmt.setInt(1, accID);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            curAccIDC = rs.getInt(1);
        }
        return curAccIDC;
    }

    private boolean isAccCurrAndOperCurrTheSame(int accID, int operCurrID)
            throws SQLException {
        // False also when the account is not found.
        boolean isTheSame = false;
        PreparedStatement pstmt = conn
                .prepareStatement("select ID_CURRENCY from TB_ACCOUNTS where ID_ACCOUNT = ?");
        pstmt.setInt(1, accID);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            int accCurrID = rs.getInt(1);
            if (accCurrID == operCurrID) {
                isTheSame = true;
            }
        }
        return isTheSame;
    }

    /**
     * Maps the account found by path to its OLD_ID_ACCOUNT. If there is no row, the current
     * ID_ACCOUNT is kept.
     */
    private int getFixedAccountID() throws SQLException {
        int accID = getAccID();
        PreparedStatement pstmt = conn
                .prepareStatement("select OLD_ID_ACCOUNT from TB_ACCOUNTS where ID_ACCOUNT = ?");
        pstmt.setInt(1, accID);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            accID = rs.getInt(1);
        }
        return accID;
    }

    /**
     * Maps the category found by path to its OLD_ID_CATEGORY. If there is no row, the current
     * ID_CATEGORY is kept.
     */
    protected int getFixedCatID() throws SQLException {
        int catID = getCatID();
        PreparedStatement pstmt = conn
                .prepareStatement("select OLD_ID_CATEGORY from TB_CATEGORIES where ID_CATEGORY = ?");
        pstmt.setInt(1, catID);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            catID = rs.getInt(1);
        }
        return catID;
    }

    /**
     * функция возвращает идентификатор категории по пути расположения действия
     * 
     * @return
     */
    protected int getCatID() throws SQLException {
        return getCatID(getCatPath());
    }

    /**
     * функция возвращает идентификатор категории по указанному пути
     * 
     * @param path
     * @return
     */
    protected int getCatID(final String[] path) throws SQLException {
        int retID = -1;

        // The first name is searched among the root categories of book idGB, and each following
        // name among the children of the previous match. An empty path, or any level that is not
        // found, throws SQLException.
        if (path.length > 0) {
            int parentId = getCatID(idGB, path[0], true);
            for (int i = 1; i < path.length; i++) {
                parentId = getCatID(parentId, path[i], false);
            }
            if (parentId == -1) {
                throw new SQLException();
            } else {
                retID = parentId;
            }
        } else {
            throw new SQLException();
        }

        return retID;
    }

    /**
     * Функция ищет категорию по имени на одном уровне дерева категорий
     * 
     * @param gbID
     * @param catName
     * @param isSearchAtRoot
     *            выполняется ли поиск на корневом уровне
     * @return
     * @throws SQLException
     */
    private int getCatID(int gbID, String catName, boolean isSearchAtRoot)
            throws SQLException {
        int retID = -1;
        String query;
        // определяемся с типом запроса. Для рута он будет
        // немного другим
        if (isSearchAtRoot) {
            query = "SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE "
                    + "ID_GBMAIN = ? AND PAR_ID_CATEGORY IS NULL AND "
                    + "CATEGORY_NAME = ?";
        } else {
            query = "SELECT ID_CATEGORY FROM TB_CATEGORIES "
                    + "WHERE PAR_ID_CATEGORY = ? AND CATEGORY_NAME = ?";
        }
        PreparedStatement pstmt = conn.prepareStatement(query);
        pstmt.setInt(1, gbID);
        pstmt.setString(2, catName);
        ResultSet rs = pstmt.executeQuery();
        int rateID = -1;
        while (rs.next()) {
            rateID = rs.getInt(1);
            retID = rateID;
        }
        if (rateID == -1) {
            // Если не нашли, то это ошибка
            throw new SQLException();
        }
        return retID;
    }

    /**
     * функция возвращает идентификатор счета по пути расположения действия
     * 
     * @return
     */
    protected int getAccID() throws SQLException {
        int accID = -1;
        // With two or more names, only the first two are used: a child account named path[1] under
        // an account named path[0] in this book. With several matches, the last row read wins.
        if (getAccPath().length > 1) {
            String pATHName = getAccPath()[0];
            String cHILDName = getAccPath()[1];
            PreparedStatement pstmt = conn
                    .prepareStatement("SELECT A.ID_ACCOUNT "
                            + "FROM TB_ACCOUNTS A "
                            + "WHERE A.ACCOUNT_NAME = ?   "
                            + "AND A.PAR_ID_ACCOUNT IN "
                            + "(SELECT B.ID_ACCOUNT "
                            + "FROM TB_ACCOUNTS B "
                            + "WHERE B.ID_GBMAIN = ? AND B.ACCOUNT_NAME = ?)");
            pstmt.setString(1, cHILDName);
            pstmt.setInt(2, idGB);
            pstmt.setString(3, pATHName);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                accID = rs.getInt(1);
            }
            rs.close();
            pstmt.close();
        } else if (getAccPath().length == 1) {
            PreparedStatement pstmt = conn
                    .prepareStatement("SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND ACCOUNT_NAME = ?");
            pstmt.setString(2, getAccPath()[0]);
            pstmt.setInt(1, idGB);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                accID = rs.getInt(1);
            }
            rs.close();
            pstmt.close();
        } else {
            throw new SQLException();
        }
        // An empty path or an account that is not found throws SQLException.
        if (accID == -1) {
            throw new SQLException();
        }
        return accID;
    }

    /**
     * функция возвращает путь расположения счета действия
     * 
     * @return
     */
    public String[] getAccPath() {
        return accPath;
    }

    /**
     * функция устанавливает путь расположения счета действия
     * 
     * @param accPath
     */
    public void setAccPath(final String[] accPath) {
        this.accPath = accPath;
    }

    /**
     * функция возвращает путь расположения категории действия
     * 
     * @return
     */
    public String[] getCatPath() {
        return catPath;
    }

    /**
     * функция устанавливает путь к категории действия
     * 
     * @param catPath
     */
    public void setCatPath(final String[] catPath) {
        this.catPath = catPath;
    }

    public String getDescription() {
        // The date field holds milliseconds, so java.sql.Date prints it as yyyy-mm-dd.
        Date tmpOperDate = new Date(getDate());
        String retVal = tmpOperDate.toString() + "  "
                + getLocalString("operation.account") + ": '"
                + getStringFromPathAndNAme(getAccPath(), "") + "'";
        retVal += " " + getLocalString("operation.category") + ": '"
                + getStringFromPathAndNAme(getCatPath(), "") + "'";
        return retVal;
    }

    /**
     * функция возвращает дату совершения операции
     * 
     * @return
     */
    public long getDate() {
        // Milliseconds, as passed to java.sql.Date in getEr and getDescription.
        return date;
    }

    /**
     * функция устанавливает дату совершения операции
     * 
     * @param date
     */
    public void setDate(long date) {
        this.date = date;
    }

}
