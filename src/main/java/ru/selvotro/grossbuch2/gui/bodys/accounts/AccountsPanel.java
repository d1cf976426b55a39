/*
 * Shows the accounts as a sortable, striped table with a summary row beneath it: a base-currency
 * selector and read-only balance and available fields. One AccountsModel drives everything. The
 * table model and the single-selection adapter share its account selection, and the three summary
 * controls are bound through PropertyAdapters to its baseCurr, balance and rest properties. The
 * constructor must call init before buildPanel, because init creates the table and controls that
 * buildPanel places into a FormLayout. Inner renderers turn each AccountElement cell into a name,
 * a type with icon, the getGbName text, a wrapped sub-account list or a currency-formatted amount.
 */
package ru.selvotro.grossbuch2.gui.bodys.accounts;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.Comparator;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.CurrListener;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomDoubleFormatter;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch.gui.utils.SimpleInternalFrame;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountsModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountsTableModel;
import ru.selvotro.grossbuch2.gui.components.CurrencyTextField;

public class AccountsPanel extends SimpleInternalFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Panel handed to the frame via setContent; the BorderLayout set in the constructor is
     * replaced by the FormLayout in buildPanel.
     */
    private JPanel content = new JPanel();

    /**
     * Shared source for the table rows, the selection index, the double-click handler and the
     * summary properties.
     */
    private AccountsModel model;

    /**
     * These four are created in init and only placed on screen in buildPanel, so they are null
     * until init has run.
     */
    private JComboBox currSelector;
    private JFormattedTextField balance;
    private JFormattedTextField rest;
    private JXTable accountsTable;

    public AccountsPanel(AccountsModel currentModel) {
        super(null, ResourceManager.getInstance().getTextString(
                "panelleft.navigator.incsp.accounts"), null, null);

        content.setLayout(new BorderLayout());

        setContent(content);

        model = currentModel;
        // init must come first: buildPanel adds accountsTable, currSelector, balance and rest,
        // which would still be null otherwise.
        init();
        buildPanel();
    }

    private void buildPanel() {
        // 13 columns: labels sit in 2, 6 and 10 and controls in 4, 8 and 12, with 4dlu gaps, and
        // columns 5 and 9 share extra width. 5 rows: row 2 (the table) takes all extra height and
        // row 4 holds the summary controls.
        FormLayout construct = new FormLayout(
                "FILL:4DLU:NONE, FILL:DEFAULT:NONE,"
                        + "FILL:4DLU:NONE,"
                        + "FILL:MAX(DEFAULT;60dlu):NONE,"
                        + // currency
                        "FILL:4DLU:GROW(0.3),"
                        + // glue
                        "FILL:DEFAULT:NONE,"
                        + "FILL:4DLU:NONE,"
                        + "FILL:MAX(DEFAULT;100dlu):NONE,"
                        + // balance
                        " FILL:4DLU:GROW(0.3), FILL:DEFAULT:NONE,"
                        + // glue
                        "FILL:4DLU:NONE,"
                        + "FILL:MAX(DEFAULT;100dlu):NONE,"
                        + // rest
                        " FILL:4DLU:NONE",
                "FILL:4DLU:NONE, FILL:DEFAULT:GROW(1),FILL:4DLU:NONE,CENTER:DEFAULT:NONE,FILL:4DLU:NONE");

        CellConstraints cc = new CellConstraints();
        content.setLayout(construct);
        // The table spans columns 2 through 12 (11 columns), so it lines up with the leftmost
        // label and the rightmost field.
        content.add(new JScrollPane(accountsTable), cc.xyw(2, 2, 11));

        content.add(new JLabel(ResourceManager.getInstance().getTextString(
                "body.accounts.curr")), cc.xy(2, 4));
        content.add(currSelector, cc.xy(4, 4));
        content.add(new JLabel(ResourceManager.getInstance().getTextString(
                "body.accounts.balance")), cc.xy(6, 4));
        content.add(balance, cc.xy(8, 4));
        content.add(new JLabel(ResourceManager.getInstance().getTextString(
                "body.accounts.avaliable")), cc.xy(10, 4));
        content.add(rest, cc.xy(12, 4));

        // The arrays list every column (1–13) and every row (1–5) of the layout above; they must
        // change with it.
        Helper.addFillComponents(content, (new int[] { 1, 2, 3, 4, 5, 6, 7, 8,
                9, 10, 11, 12, 13 }), (new int[] { 1, 2, 3, 4, 5 }));
    }

    private void init() {
        accountsTable = new JXTable();
        // The table model reads the same selection object that the selection adapter below uses,
        // so both see one list of accounts.
        accountsTable.setModel(new AccountsTableModel(model
                .getAccountSelection()));
        model.setParentTable(accountsTable);

        // The selected row index is kept in the model's index holder, so the model can read or
        // change the selection without touching the table.
        accountsTable
                .setSelectionModel(new SingleListSelectionAdapter(model
                        .getAccountSelection().getSelectionIndexHolder()));
        // the holder keeps view rows; the mapper would put back a cleared row when rows are removed
        accountsTable.getSelectionMapper().setEnabled(false);

        accountsTable.addMouseListener(model.getDoubleClickMouseHandler());

        Highlighter[] arr = { new AlternateRowHighlighter(Color.white,
                new Color(240, 240, 224), null, false) };
        HighlighterPipeline pipeline = new HighlighterPipeline(arr);
        accountsTable.setHighlighters(pipeline);

        // Base height for every row; TextAreaRenderer raises individual rows above it when their
        // sub-account lists need more space.
        accountsTable.setRowHeight(32);

        // These three calls index columns 0 to 6 directly, so the table model must supply at least
        // seven columns before they run.
        setCollWidth();
        setCollSorters();
        setRenderers();

        // summary controls below the table
        PropertyAdapter adapter = new PropertyAdapter(model, "baseCurr", true);
        // The combo box lists the user's currencies from CurrencyConfig, and picking one writes it
        // into the model's baseCurr through the adapter.
        currSelector = new JComboBox(new ComboBoxAdapter((ListModel) CurrencyConfig
                .getInstance().getUserCurrModel(), (ValueModel) adapter));
        // One NumberFormat instance is shared by the formatters of both the balance and rest
        // fields.
        NumberFormat format = NumberFormat.getNumberInstance();
        balance = BasicComponentFactory.createFormattedTextField(
                new PropertyAdapter(model, "balance", true),
                new DefaultFormatterFactory(
                        new CustomDoubleFormatter(format)));
        // Display only: the value comes from the model's balance property and is never typed in.
        balance.setEditable(false);
        // The listener reacts only to later baseCurr changes, so the helper call below applies the
        // current base currency once at build time.
        adapter.addValueChangeListener(new CurrListener(balance));
        CurrencyTextFieldValueHelper.setFormattedTextFieldValue(balance, model
                .getBaseCurr());
        // Built the same way as balance, bound to the model's rest property, with its own listener
        // and initial currency call.
        rest = BasicComponentFactory.createFormattedTextField(
                new PropertyAdapter(model, "rest", true),
                new DefaultFormatterFactory(
                        new CustomDoubleFormatter(format)));
        rest.setEditable(false);
        adapter.addValueChangeListener(new CurrListener(rest));
        CurrencyTextFieldValueHelper.setFormattedTextFieldValue(rest, model
                .getBaseCurr());

    }

    private void setRenderers() {
        // Columns 0, 1, 2, 4, 5 and 6 all receive an AccountElement as cell value, so each
        // renderer picks the field it shows.
        accountsTable.getColumnModel().getColumn(1).setCellRenderer(
                new AccTypeRenderer());
        accountsTable.getColumnModel().getColumn(0).setCellRenderer(
                new AccNameRenderer());
        accountsTable.getColumnModel().getColumn(2).setCellRenderer(
                new AccGBRenderer());
        accountsTable.getColumnModel().getColumn(4).setCellRenderer(
                new AccCurrNumberRenderer(AccCurrNumberRenderer.LIMIT_INDEX));
        accountsTable.getColumnModel().getColumn(5).setCellRenderer(
                new AccCurrNumberRenderer(AccCurrNumberRenderer.BALANCE_INDEX));
        accountsTable.getColumnModel().getColumn(6).setCellRenderer(
                new AccCurrNumberRenderer(AccCurrNumberRenderer.REST_INDEX));
        accountsTable.getColumnModel().getColumn(3).setCellRenderer(
                new TextAreaRenderer());
    }

    private void setCollWidth() {
        // Column 3 (sub-accounts) gets no preferred width and takes what remains; TextAreaRenderer
        // wraps to whatever width it ends up with.
        accountsTable.getColumnModel().getColumn(0).setPreferredWidth(70);
        accountsTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        accountsTable.getColumnModel().getColumn(2).setPreferredWidth(20);

        accountsTable.getColumnModel().getColumn(4).setPreferredWidth(40);
        accountsTable.getColumnModel().getColumn(5).setPreferredWidth(40);
        accountsTable.getColumnModel().getColumn(6).setPreferredWidth(40);

    }

    private void setCollSorters() {

        // Only columns 0 and 1 stay sortable.
        accountsTable.getColumnExt(2).setSortable(false);
        accountsTable.getColumnExt(4).setSortable(false);
        accountsTable.getColumnExt(3).setSortable(false);
        accountsTable.getColumnExt(5).setSortable(false);
        accountsTable.getColumnExt(6).setSortable(false);

        // Cells hold AccountElement objects rather than strings, so sorting needs comparators that
        // cast and compare one field; any other cell value would throw ClassCastException.
        Comparator nameComp = new Comparator() {
            public int compare(Object arg0, Object arg1) {
                return ((AccountElement) arg0).getName().compareTo(
                        ((AccountElement) arg1).getName());
            }

        };
        // Orders by the getAccType value, not by the type name text that AccTypeRenderer displays.
        Comparator typeComp = new Comparator() {
            public int compare(Object arg0, Object arg1) {
                return ((AccountElement) arg0).getAccType().compareTo(
                        ((AccountElement) arg1).getAccType());
            }
        };

        accountsTable.getColumnExt(0).setComparator(nameComp);
        accountsTable.getColumnExt(1).setComparator(typeComp);
    }

    public class AccTypeRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {

            // The superclass call sets colours, border and a default text for the value; only the
            // text and icon are replaced here.
            final JLabel comp = (JLabel) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (value instanceof AccountElement) {
                AccountElement el = (AccountElement) value;
                comp.setText(el.getTypeName());
                comp.setIcon(el.getIcon());
            }
            else {
                // One renderer instance paints every cell of the column, so the icon from an
                // earlier AccountElement cell must be cleared here.
                comp.setIcon(null);
            }
            return comp;
        }
    }

    public class AccNameRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {

            final JLabel comp = (JLabel) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (value instanceof AccountElement) {
                AccountElement el = (AccountElement) value;
                comp.setText(el.getName());
            }
            return comp;
        }
    }

    public class AccGBRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {

            final JLabel comp = (JLabel) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (value instanceof AccountElement) {
                AccountElement el = (AccountElement) value;
                comp.setText(el.getGbName());
            }

            return comp;
        }
    }

    public class AccCurrNumberRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        /**
         * Set once in the constructor to one of the three constants below; it picks which amount
         * this column shows.
         */
        private int FIELD_INDEX;

        public static final int LIMIT_INDEX = 0;
        public static final int BALANCE_INDEX = 1;
        public static final int REST_INDEX = 2;

        public AccCurrNumberRenderer(int type) {
            FIELD_INDEX = type;
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            Component retComp = null;

            // Renders "-" first, so this centred dash label is returned whenever no amount
            // applies: a value that is not an AccountElement, a limit or rest of another account
            // type, or an unknown FIELD_INDEX.
            final JLabel comp = (JLabel) super.getTableCellRendererComponent(
                    table, "-", isSelected, hasFocus, row, column);
            comp.setHorizontalAlignment(SwingConstants.CENTER);
            retComp = comp;

            if (value instanceof AccountElement) {
                AccountElement el = (AccountElement) value;
                // A new field is made for each painted cell, using the account's own currency name
                // and code rather than the base currency.
                final CurrencyTextField formattedField = new CurrencyTextField(
                        new CurrencyItem(el.getCurrencyName(), el
                                .getCurrency().intValue()), false);
                // Copying border, colours, font and alignment from the dash label keeps selection
                // and focus looks the same as in the other columns.
                formattedField.setBorder(comp.getBorder());
                formattedField.setForeground(comp.getForeground());
                formattedField.setBackground(comp.getBackground());
                formattedField.setFont(comp.getFont());
                formattedField.setHorizontalAlignment(comp
                        .getHorizontalAlignment());

                // limit and rest are shown only for account types 2 and 3
                switch (FIELD_INDEX) {
                case LIMIT_INDEX:
                    // The value is set before the type check. For example, an account of type 1
                    // still gets its limit set, but the dash label is returned; with type 2 the
                    // formatted field is returned.
                    formattedField.setValue(el.getLimit());
                    if ((el.getAccType().intValue() == 2)
                            || (el.getAccType().intValue() == 3))
                        retComp = formattedField;
                    break;
                case BALANCE_INDEX:
                    // Balance is shown for every account type.
                    formattedField.setValue(el.getBalance());
                    retComp = formattedField;
                    break;
                case REST_INDEX:
                    formattedField.setValue(el.getRest());
                    if ((el.getAccType().intValue() == 2)
                            || (el.getAccType().intValue() == 3))
                        retComp = formattedField;
                    break;
                }

            }
            return retComp;
        }
    }

    public class TextAreaRenderer extends JTextArea implements TableCellRenderer {
        private static final long serialVersionUID = 1L;

        public TextAreaRenderer() {
            setLineWrap(true);
            setWrapStyleWord(true);
        }

        /**
         * Used only to compute the colours, border, font and text a standard cell would have for
         * the current selection and focus state.
         */
        private final DefaultTableCellRenderer adaptee = new DefaultTableCellRenderer();

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            if (value instanceof AccountElement) {
                AccountElement el = (AccountElement) value;
                StringBuffer str = new StringBuffer("");
                // Each sub-account is followed by a newline, so two entries "A" and "B" give
                // "A\nB\n", one entry per line before wrapping.
                for (int i = 0; i < el.getSubAccounts().length; i++) {
                    str.append(el.getSubAccounts()[i]);
                    str.append("\n");
                }

                adaptee.getTableCellRendererComponent(table, str.toString(),
                        isSelected, hasFocus, row, column);

                setForeground(adaptee.getForeground());
                setBackground(adaptee.getBackground());
                setBorder(adaptee.getBorder());
                setFont(adaptee.getFont());
                setText(adaptee.getText());

                setAlignmentY(Component.CENTER_ALIGNMENT);
                // grow the row so that all sub-accounts fit
                setSize(table.getColumnModel().getColumn(column).getWidth(),
                        100000);
                int prefHeight = (int) getPreferredSize().getHeight();
                // A row changes only if the needed height differs from its current height and
                // exceeds the table-wide 32. For example, 48 needed against 32 sets the row to 48,
                // and the next paint finds them equal and skips the call.
                if (prefHeight != table.getRowHeight(row)
                        && prefHeight > table.getRowHeight())
                    table.setRowHeight(row, prefHeight);
            }

            return this;
        }
    }

}
