/*
 * Shows a modal dialog that displays a JasperReports report listing the current user's grossbuchs.
 * The constructor builds the content through getViewPanel, which calls getMeet. getMeet loads the
 * compiled report from the classpath and fills it with two inputs: a table model from
 * getDataTableModel and a parameter map from getHeader. It then wraps the filled report in a
 * CommonViewer. If loading or filling fails, getMeet returns null and the panel stays empty.
 */
package ru.selvotro.grossbuch.client.gui.gb.view;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.reports.forms.output.viewer.CommonViewer;

public class GbViewDialog extends JDialog implements IClose {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Report parameter key; getHeader puts the current user name under it.
	 */
	public static final String PARAM_USERNAME = "userName";
	/**
	 * Column names of the model built by getDataTableModel. JRTableModelDataSource resolves report
	 * fields by column name, so these must match the report's field names.
	 */
	public static final String TABLE_PARAM_NAME = "tableName";
	public static final String TABLE_PARAM_UID = "tableUID";
	public static final String TABLE_PARAM_PW = "tablePW";
	/**
	 * Classpath location of the compiled report read by getMeet.
	 */
	public static final String PATH = "ru/selvotro/grossbuch/client/gui/resources/desc/report/jasper/user_grossbuchs.jasper";
	
	public GbViewDialog(JFrame parent) {
		super(parent);
		
		setModal(true);
		setSize(675, 500);
		Helper.locateOnScreenCenter(this);

		getContentPane().add(getViewPanel());					

		// Because the dialog is modal, this call blocks the constructor until the dialog is
		// hidden, for example by appClose or appHide. The content must therefore be added before
		// this call.
		setVisible(true);
		setModal(true);
	}
	
	private JPanel getViewPanel() {
		JPanel viewPanel = new JPanel();
		// One growing content column between 4DLU margins and one growing row between 2DLU
		// margins; the viewer goes into the middle cell (2,2).
		FormLayout layout = new FormLayout(
				"FILL:4DLU:NONE,FILL:400PX:GROW(1.0),FILL:4DLU:NONE",
				"CENTER:2DLU:NONE,FILL:DEFAULT:GROW(1.0),CENTER:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		
		viewPanel.setLayout(layout);
		JComponent meet = getMeet();
		// getMeet returns null when the report could not be loaded or filled; the dialog then
		// shows an empty panel.
		if (meet != null) {
			viewPanel.add(meet, cc.xy(2, 2));
		}
		
		return viewPanel;
	}
	
	public JComponent getMeet() {
		CommonViewer cViewer = null;
		
		InputStream myReport = null;	
		
		JRTableModelDataSource jrds = null;
		
		// getResourceAsStream yields null when the resource is absent.
		myReport = getClass().getClassLoader().getResourceAsStream(PATH);
		
		jrds = new JRTableModelDataSource(getDataTableModel());									
		try {
			JasperReport downReport = (JasperReport) JRLoader.loadObject(myReport);
			
			JasperPrint jasperPrint = JasperFillManager.fillReport(
		            downReport,
		            getHeader(),
		            jrds);
			
			cViewer = new CommonViewer(jasperPrint);						
		} catch (JRException e) {
			System.out.println("ERROR IN GbViewDialog::getMeet. MESSAGE: " + e.getMessage());
		}		
		
		return cViewer;
		
	}	
	
	public TableModel getDataTableModel() {
		DefaultTableModel result = null;
		
		ResourceManager rm = ResourceManager.getInstance();
		GBStructure gbStr = null;
		Vector temp = null;
		
		result = new DefaultTableModel();
		
		result.addColumn(TABLE_PARAM_NAME);
		result.addColumn(TABLE_PARAM_UID);
		result.addColumn(TABLE_PARAM_PW);
		
		// One row is added per grossbuch in the user's full list, in the list's order.
		Enumeration<GBStructure> gbEnum = GBInternalEngine.getInstance().getUm().getUserGBFullList().elements();
		while(gbEnum.hasMoreElements()) {
			gbStr = gbEnum.nextElement();
			
			temp = new Vector();
			
			temp.add(gbStr.getName());
			
			// The UID column shows the UID only when it equals the SMS id, ignoring case: "abc"
			// and "ABC" give "abc". Otherwise it shows the localized not-registered text.
			if (! (gbStr.getUID().equalsIgnoreCase(gbStr.getSmsID()))) {
				temp.add(rm.getTextString("sync.main.table.notreg"));
			} else {
				temp.add(gbStr.getUID());
			}			
			// Values are added in the same order as the columns declared above; changing one order
			// without the other shifts the data into the wrong fields.
			temp.add(gbStr.getPassword());
			
			result.addRow(temp);
		}
		
		return result;
	}
	
	private HashMap<String, String> getHeader() {
		HashMap<String, String> result = new HashMap<String, String>();
		GBInternalEngine gbInEng = GBInternalEngine.getInstance();
		
		// Supplies the userName parameter used by the report.
		result.put(PARAM_USERNAME, gbInEng.getUm().getUserName());
		
		return result;
	}

	/**
	 * Hiding the window releases the blocked modal constructor; dispose then frees its native
	 * resources.
	 */
	public void appClose() {	
		setVisible(false);
		dispose();
	}

	public void appDispose() {
		dispose();
	}

	public void appHide() {
		setVisible(false);
	}

}
