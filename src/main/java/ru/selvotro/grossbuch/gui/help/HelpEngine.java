package ru.selvotro.grossbuch.gui.help;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.net.URL;
import java.util.logging.Logger;

import javax.help.DefaultHelpModel;
import javax.help.HelpModel;
import javax.help.TextHelpModel;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.help.Map.ID;
import javax.help.NavigatorView;
import javax.help.event.HelpModelListener;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Справка программы: один набор JavaHelp, общая модель для оглавления и страницы.
 * Переход по оглавлению меняет страницу и извещает слушателя модели; смена раздела
 * программы (setContext) только подставляет страницу раздела, слушателя не извещая.
 */
public class HelpEngine {

	private static Logger log = Logger.getLogger(HelpEngine.class.getName());

	private static final String HS_PATH = "/ru/selvotro/grossbuch/gui/help/resources/gbhelp.hs";

	private static HelpEngine instance = null;

	private HelpSet hs = null;

	private final TextHelpModel model;

	private HelpModelListener listener = null;

	private JComponent content = null;

	private JComponent toc = null;

	private HelpEngine() {
		try {
			URL url = HelpEngine.class.getResource(HS_PATH);
			hs = new HelpSet(HelpEngine.class.getClassLoader(), url);
		} catch (Exception e) {
			log.severe("help set: " + e.getMessage());
		}
		model = new DefaultHelpModel(hs);
		setID(model, "contents");
	}

	public static synchronized HelpEngine getInstance() {
		if (instance == null)
			instance = new HelpEngine();
		return instance;
	}

	/**
	 * Слушатель смены страницы (один: новый заменяет прежний).
	 */
	public void setHelpModelListener(HelpModelListener l) {
		if (listener != null)
			model.removeHelpModelListener(listener);
		listener = l;
		model.addHelpModelListener(l);
	}

	/**
	 * Показывает страницу раздела программы с данным идентификатором.
	 */
	public void setContext(String id) {
		if (listener != null)
			model.removeHelpModelListener(listener);
		setID(model, id);
		if (listener != null)
			model.addHelpModelListener(listener);
	}

	public JComponent getHelpContent() {
		if (content == null)
			content = new JHelpContentViewer(model);
		return content;
	}

	public JComponent getHelpTOC() {
		if (toc == null) {
			NavigatorView view = hs == null ? null : hs.getNavigatorView("TOC");
			if (view != null)
				toc = new JScrollPane(view.createNavigator(model));
			else
				toc = new JLabel();
		}
		return toc;
	}

	/**
	 * Окно со страницей первого запуска поверх окна программы (location, size).
	 */
	public void showFirstStart(boolean modal, Point location, Dimension size) {
		if (GraphicsEnvironment.isHeadless())
			return;
		TextHelpModel fsModel = new DefaultHelpModel(hs);
		setID(fsModel, "firststart");
		JDialog dlg = new JDialog();
		dlg.setModal(modal);
		dlg.setTitle(hs == null ? "" : hs.getTitle());
		dlg.getContentPane().add(new JHelpContentViewer(fsModel));
		dlg.setSize(size.width * 2 / 3, size.height * 2 / 3);
		dlg.setLocation(location.x + size.width / 6, location.y + size.height / 6);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	private void setID(HelpModel m, String id) {
		if (hs == null)
			return;
		try {
			m.setCurrentID(ID.create(id, hs));
		} catch (Exception e) {
			log.warning("help id " + id + ": " + e.getMessage());
		}
	}
}
