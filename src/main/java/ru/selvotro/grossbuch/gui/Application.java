/*
 * Starts the desktop program. It sets up logging and the Plastic look and feel, then finds the
 * data store directory from a directory argument, a config file, a working-directory search or a
 * prompt to create one. It then validates the store, runs an update when one is reported, and
 * builds the main frame. The heavy start-up work runs in a SwingWorkerVariant behind a progress
 * window. On failure it writes a reboot.lck marker under the store and exits. The frame is kept in
 * a static field and offers confirm, warning and error dialogs. The error dialogs set MainModel's
 * fatal flag, which CloseAdapter checks, and end the process. The store path in
 * MainConfigSingletone must be set before startApplication, because the data check, the marker and
 * the update paths are all built from it.
 */
package ru.selvotro.grossbuch.gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.looks.LookUtils;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.SkyBluer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.hsqldb.DatabaseManager;
import org.jdesktop.swingx.JXStatusBar;

import ru.selvotro.grossbuch.advert.common.AdvertGetter;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.custom.CustomPropertiesEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.envs.ProxyConfHelper;
import ru.selvotro.grossbuch.client.fstructure.validation.DataCheckProcessor;
import ru.selvotro.grossbuch.client.fstructure.validation.ErrorHolder;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.tips.TipShower;
import ru.selvotro.grossbuch.client.updatemanager.tierimplementation.UpdateManager;
import ru.selvotro.grossbuch.gui.checker.ErrorDescriptor;
import ru.selvotro.grossbuch.gui.help.HelpEngine;
import ru.selvotro.grossbuch.gui.startframe.ProgressFrame;
import ru.selvotro.grossbuch.gui.threadutil.SwingWorkerVariant;
import ru.selvotro.grossbuch.gui.utils.UIFSplitPane;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;
import ru.selvotro.grossbuch2.gui.MainMenu;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.MianToolBar;
import ru.selvotro.grossbuch2.gui.bodys.BodyManager;
import ru.selvotro.grossbuch2.gui.leftmenus.LeftMenuManager;
import ru.selvotro.grossbuch2.reports.ReportSystemInit;

/**
 * ‘айл основного приложени€
 */
public class Application extends JFrame {
    
    /**
     * ≈динственный экземпл€р
     */
    private static JFrame instance;
    
    /**
     * признак первого запуска программы, если =1 значит показываетс€
     * первый запуск окно
     */
    private static boolean firstStart = false;
    
    /**
     * «десь будет лежать путь к файлу конфигурации директории хранени€
     */
    private static final String CONF_FILE_NAME = "conf/conf.data"; 
    
    private static final long serialVersionUID = -697397100472567642L;
    
    /**
     * 650x510 when LookUtils reports a low-resolution screen, otherwise 730x560.
     */
    public static final Dimension  PREFERRED_SIZE = LookUtils.IS_LOW_RESOLUTION ? 
    	           new Dimension(650,510) : new Dimension(730, 560);
    
    /**
     * Set in main from os.name before the store lookup, which takes a different branch on Windows.
     */
    public static boolean isWindows = false;
    
    private static Logger gbLogger = Logger.getLogger(Application.class.getName());
    
    private FormLayout layout;
    /**
     * Created and registered with GBInternalEngine as an export observer in startApplication.
     */
    private TiersConnector connector;
    
    /**
     * Created in buildPanel, so setMessage2StatusBar and getMainStatusBar need buildPanel to have
     * run first.
     */
    private JXStatusBar statusBar;  

	/**
	 * –исуем все необходимые панели
	 * 
	 * @return
	 */
	private JComponent buildPanel() {
		// One growing column and three rows: the toolbar at the smaller of 25dlu and its preferred
		// height, the split pane taking all remaining height, and a fixed 20px status bar.
		layout = new FormLayout("fill:default:grow", "fill:min(25dlu;p),fill:pref:grow, 20px");

        
		MianToolBar toolbar = new MianToolBar();
        LeftMenuManager leftMenu = new LeftMenuManager();
        BodyManager body = new BodyManager();
        statusBar = new JXStatusBar();
        
        JSplitPane splitPane = UIFSplitPane.createStrippedSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftMenu,
				body);
        
        // Size and divider come from ApplicationDimensionHelper: 800x600, shrunk on small screens,
        // with the divider at 250px.
        splitPane.setPreferredSize(ApplicationDimensionHelper.getInstance().getAppPreferedSize());
        splitPane.setDividerLocation(ApplicationDimensionHelper.getInstance().getMainHorisontalSplit());
        splitPane.resetToPreferredSizes();
        
        CellConstraints cc = new CellConstraints();
        PanelBuilder pb = new PanelBuilder(layout);
        pb.add(toolbar, cc.xy(1, 1));
        pb.add(splitPane, cc.xy(1, 2));
        // The status bar fills its cell horizontally and is anchored to the cell's bottom.
        pb.add(statusBar, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.BOTTOM));
        
        return pb.getPanel();
    }
	
	
	/**
	 * Steps run in this order: logging, look and feel, store location, then startApplication.
	 * Every path that does not exit ends in startApplication.
	 */
	public static void main(String[] args) {
		
		 InputStream inp = null;
		 try {
			// The file named by java.util.logging.config.file is used only if it is an existing
			// regular file; otherwise the bundled logging.properties resource is used. A read
			// failure is only printed to stdout, and logging keeps its current configuration.
			if(System.getProperty("java.util.logging.config.file") != null && new File(System.getProperty("java.util.logging.config.file")).isFile())
				inp = new FileInputStream(System.getProperty("java.util.logging.config.file"));
			else
				inp = Application.class.getResourceAsStream("/ru/selvotro/grossbuch/client/gui/resources/logger/logging.properties");    
			LogManager.getLogManager().readConfiguration(inp);
		} catch (SecurityException e1) {
			System.out.println("ERROR: " + e1.getMessage());
		} catch (FileNotFoundException e) {
			System.out.println("ERROR: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("ERROR: " + e.getMessage());
		}
		 
		if(System.getProperty("os.name").indexOf("Windows") > -1)
			isWindows = true;
		
		try {
			// The theme is set before the look and feel is installed, so Plastic draws with
			// SkyBluer. A failure is logged and the default look and feel stays.
			PlasticXPLookAndFeel.setPlasticTheme(new SkyBluer());
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
		} catch (Exception e1) {
		    gbLogger.severe(e1.getMessage());
		}
		
		boolean hasDir = false;
		
		// A first argument naming an existing directory takes priority. It becomes the store at
		// once, and the config lookup and the creation prompt are skipped.
		if(args != null && args.length > 0 && args[0] != null && new File(args[0]).exists() && new File(args[0]).isDirectory()) {
			MainConfigSingletone.getInstance().setPathToStore(args[0]);
			hasDir = true;
			startApplication();
			return;
		}
				
		// On Windows the store path is read from conf/conf.data relative to the working directory.
		// If that file is absent, the default Windows location is used when getDefaultFileWin
		// returns one.
		if(isWindows){
			File confFile = new File(CONF_FILE_NAME);
			
			if(confFile.exists()){
			    String confPath = MainConfigSingletone.fileConfigReader(confFile);
			    MainConfigSingletone.getInstance().setPathToStore(confPath);
			    hasDir = true;
			} else {
			    String confPath = null;
			    
			    confPath = MainConfigSingletone.getDefaultFileWin() == null ? null : MainConfigSingletone.getDefaultFileWin().getPath();
			    
			    if(confPath != null){
			    	MainConfigSingletone.getInstance().setPathToStore(confPath);
			    	hasDir = true;
			    }
			}
		} else {
			// Elsewhere a "data" entry is looked for in the working directory, then in its parent.
			// Canonical paths make the store absolute: working directory /opt/gb/bin with only
			// /opt/gb/data present gives store /opt/gb/data.
			String confPath = null;
			File fEx = new File(".");
			File fUp = new File("..");
			
			try {
				if(new File(fEx + System.getProperty("file.separator") + "data").exists()){
					confPath = fEx.getCanonicalPath() + System.getProperty("file.separator") + "data";
					MainConfigSingletone.getInstance().setPathToStore(confPath);				
				} else if(new File(fUp + System.getProperty("file.separator") + "data").exists()){
					confPath = fUp.getCanonicalPath() + System.getProperty("file.separator") + "data";
					MainConfigSingletone.getInstance().setPathToStore(confPath);
				}
				if(confPath != null)
					hasDir = true;
			} catch (IOException e) {
			    gbLogger.severe(e.getMessage());
			}
		}
		
		// No store found: the user is offered the default new location for the platform. Only the
		// first button (index 0, YES_OPTION) continues; the other button or closing the dialog
		// (-1) exits.
		if(!hasDir){
			File dataFile = isWindows ? MainConfigSingletone.getDefaultFileNewWin() : MainConfigSingletone.getDefaultFileNewUnix();
			Object[] options = {ResourceManager.getInstance().getTextString("dialog.error.system.reinst"),
								ResourceManager.getInstance().getTextString("dialog.error.system.notreinst")};

		    int n = JOptionPane.showOptionDialog(null, ResourceManager.getInstance().getTextString("dialog.error.system.nodatadescription") +
					   "\n\n" + dataFile + "\n\n" + ResourceManager.getInstance().getTextString("dialog.error.system.nodatadescriptionend"), 
					   ResourceManager.getInstance().getTextString("dialog.error.system.nodatatitle"), 
					   JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
			
			if (n == JOptionPane.YES_OPTION) {
				// The directory is created when missing, before it becomes the store.
				if(!dataFile.exists())
					dataFile.mkdirs();	
				MainConfigSingletone.getInstance().setPathToStore(dataFile.getPath());
			} else {
			    System.exit(0);
			}
		}
		
		startApplication();
	}
	
	/**
	 * Called only after the store path has been set in MainConfigSingletone.
	 */
	private static void startApplication() {
		// The descriptor is installed before the data check runs.
		ErrorHolder.setDataDescrIbject(new ErrorDescriptor());
		DataCheckProcessor checker = new DataCheckProcessor(new File(MainConfigSingletone.getInstance().getPathToStore()));
		checker.process();
		// When the check raises "notify.newversion", the update runs before the main frame is
		// built. An IOException from it is only logged and start-up goes on.
		if(checker.hasNotification("notify.newversion"))
			try {
				updateSystem();
			} catch (IOException e) {
				gbLogger.severe(e.getMessage());
			}
		Application appLink = new Application();
		
		// Swing loads UI delegate classes through the "ClassLoader" default, so it is pointed at
		// the loader that loaded this class.
		UIManager.getLookAndFeelDefaults().put("ClassLoader", appLink.getClass().getClassLoader());
		
		try {
			// Class.forName runs the static initialisation of both wizard factory classes now. A
			// failure is only logged.
			Class.forName("ru.selvotro.grossbuch.client.gui.wizards.ProdComponentFactory");
			Class.forName("ru.selvotro.grossbuch.client.gui.wizards.common.factories.prod.FactoryBuilder");
		} catch (Exception e) {
		    gbLogger.severe(e.getMessage());
		}
		
		// Closing the frame goes through CloseAdapter, which closes the databases, may back up and
		// exits.
		appLink.addWindowListener(new CloseAdapter());
		// Published before the menu and panels are built, so getInstance already returns this
		// frame while they are constructed.
		instance = appLink;
		

		appLink.connector = new TiersConnector();
		GBInternalEngine.getInstance().addExportObserver(appLink.connector);
		
		// Progress window shown during initialisation. Closing it ends the process; the worker
		// disposes it once the main frame is ready.
		final JFrame pFrame = new JFrame();
		pFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		ProgressFrame.buildWaitFrame(pFrame);
		
		appLink.setJMenuBar(new MainMenu());
		appLink.setTitle(ResourceManager.getInstance().getTextString("programm.caption"));
		appLink.getContentPane().add(appLink.buildPanel());		
		
		// doNonUILogic runs initSystem and doUIUpdateLogic shows the main window. Both are
		// captured here, and start() launches the worker.
		SwingWorkerVariant worker = new SwingWorkerVariant(pFrame){

			@Override
			protected void doNonUILogic() {
				initSystem();
			}
			
			private void initSystem() {
			    // success becomes true only when the internal database, the reports and
			    // CustomPropertiesEngine all initialise. Any exception writes the restart marker,
			    // then the fatal dialog appears and the process exits.
			    boolean success = false;
				// инициализаци€ подключени€ к внутренней базе данных
				try {
					GBInternalEngine.getInstance().initInternalDataBase();
					ReportSystemInit.initReportsPresentors();
					
					//загрузка параметров отображени€ таблиц
                    CustomPropertiesEngine.getInstance();
                    success = true;
                    
				} catch (HeavyException e) {
					gbLogger.severe(e.getMessage());
					setRestartFile();
				} catch (LightException e) {
					gbLogger.severe(e.getMessage());
					setRestartFile();
				}  catch (Exception e) {
					gbLogger.severe(e.getMessage());
					setRestartFile();
				}
				if(!success){
				    try {
                        // invokeAndWait shows the dialog on the event thread and blocks until the
                        // user dismisses it, so System.exit runs only afterwards.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            
                            public void run() {
                                Object[] options = {ResourceManager.getInstance().getTextString("dialog.common.fatal")};
                                String text = ResourceManager.getInstance().getTextString("dialog.backup.error.message");
                                String caption = ResourceManager.getInstance().getTextString("dialog.backup.error.header");
                                JOptionPane.showOptionDialog(appLink, text, caption, 
                                                             JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
                            }
                        });
                    } catch (InterruptedException e) {
                        gbLogger.severe(e.getMessage());
                    } catch (InvocationTargetException e) {
                        gbLogger.severe(e.getMessage());
                    }
                    // Exits whatever button was chosen and even if the wait was interrupted.
                    System.exit(0);
				}
			}
			
			// Databases are closed before the marker store/RU_SELVOTRO_GROSSBUCH/reboot.lck is
			// created. An existing marker is left alone. A failure to create it is only logged.
			private void setRestartFile(){
				databaseConnectionsClose();
				File resFile = new File(new File(MainConfigSingletone.getInstance().getPathToStore() +
						"/RU_SELVOTRO_GROSSBUCH"), "reboot.lck");
				
				if(!resFile.exists()){
					try {
						resFile.createNewFile();
					} catch (IOException e) {
					    gbLogger.severe(e.getMessage());
					}
				}
			}
			
			private void databaseConnectionsClose(){
				// The same call CloseAdapter makes when the window closes.
				DatabaseManager.closeDatabases(1);
			}

			@Override
			protected void doUIUpdateLogic() {
				// The frame is sized to 1000x700 and centred first, then maximised.
				appLink.setSize(new Dimension(1000, 700));
				appLink.setMyLocation();
				pFrame.dispose();
				appLink.setExtendedState(JFrame.MAXIMIZED_BOTH);
				// Shown and packed only on the first pass. The frame is maximised again afterwards
				// because pack resizes it to its preferred size.
				if(!appLink.isVisible()){
				    appLink.setVisible(true);
				    appLink.pack();
				}
				appLink.setExtendedState(JFrame.MAXIMIZED_BOTH);
				appLink.setLocale(ResourceManager.getInstance().getCurrLocale());
				// The locale and the input method both follow ResourceManager's current locale.
				appLink.getInputContext().selectInputMethod(ResourceManager.getInstance().getCurrLocale());
				
				// The first-start file is consumed here by removing it, so only one run takes the
				// first-start branch.
				firstStart = EnvEngine.getInstance().isFirstStartFileExists();
				if(firstStart){
				    EnvEngine.getInstance().removeFirstStartFile();
				}
				
				// A first start shows the help engine's first-start screen at the frame's location
				// and size. Otherwise an after-start advert is shown if one exists, then the tip
				// window if tips are enabled at startup.
				if((firstStart)) {
				    // показываем первый запуск системы
				    HelpEngine.getInstance().showFirstStart(true, appLink.getLocation(), appLink.getSize());
				} else {
				    if(AdvertGetter.getInstance().getAfterStartAdvert().isAdvertExists())
				    	AdvertGetter.getInstance().getAfterStartAdvert().showDialog();
				    // показываем совет
				    if(TipShower.showOnStartup()){
				        TipShower tipShower = TipShower.showFrame();
				        tipShower.tuneLocation();
				        tipShower.setVisible(true);
				    }
				}
			}
		};
		
		worker.start();
	}
	
	
	
	
	/**
	 * Centres the frame on the screen: a 1280x1024 screen and a 1000x700 window give location
	 * (140, 162).
	 */
	private void setMyLocation(){
    	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();    	
    	Dimension window = getSize();
    	setLocation( (screen.width - window.width)/2,
				     (screen.height- window.height)/2);  		
	}
	
	
	/**
	 * null until startApplication has created the frame.
	 */
	public static JFrame getInstance() {	 
		return instance;
	}
	
	/**
	 * Shows the warning, writes store/RU_SELVOTRO_GROSSBUCH/reboot.lck if absent, and exits.
	 * System.exit does not fire windowClosing, so CloseAdapter's database close and backup do not
	 * run on this path.
	 */
	private void reloadApplication(){
		
		showWarnMSG(ResourceManager.getInstance().getTextString("dialog.error.system.reload.text"));
		
		File resFile = new File(new File(MainConfigSingletone.getInstance().getPathToStore() + 
				"/RU_SELVOTRO_GROSSBUCH"), "reboot.lck");
		
		if(!resFile.exists()) {
			try {
				resFile.createNewFile();
			} catch (IOException e) {
			    gbLogger.severe(e.getMessage());
			}
		}
		
		System.exit(0);
	}
	
	/**
	 * Does exactly what reloadApplication does.
	 */
	private void reinstallApplication(){
		reloadApplication();
	}
	
	/**
	 * true only when the first (yes) button is chosen; the no button or closing the dialog gives
	 * false.
	 */
	public boolean showConfirmDLG(String msg, String header){
	    int result = JOptionPane.YES_OPTION;
	    int param = -1;
	    Object[] options = {ResourceManager.getInstance().getTextString("dialog.common.yes"),
	                        ResourceManager.getInstance().getTextString("dialog.common.no")};

	    result = JOptionPane.showOptionDialog(this, msg , header, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	    return result == JOptionPane.YES_OPTION;
	}
	
	/**
	 * A single close button; the button chosen is ignored.
	 */
	public void showWarnMSG(String msg, String header){
	    Object[] options = {ResourceManager.getInstance().getTextString("dialog.common.close")};
	                        
	    JOptionPane.showOptionDialog(this, msg , header, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	}
	
	/**
	 * Same as the two-argument form, with the header taken from dialog.error.user.title.
	 */
	public void showWarnMSG(String msg) {
		Object[] options = {ResourceManager.getInstance().getTextString("dialog.common.close")};
		String header = ResourceManager.getInstance().getTextString("dialog.error.user.title");
		JOptionPane.showOptionDialog(this, msg , header, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	}
	
	/**
	 * Sets the fatal flag first so that CloseAdapter skips the backup. The default button is
	 * reinstall (options[1]). Index 0 reloads; index 1, or closing the dialog (-1), reinstalls;
	 * both end the process through reloadApplication.
	 */
	public void showErrorMSG(String msg) {
		MainModel.getInstance().setHasFatalError(true);
		Object[] options = {ResourceManager.getInstance().getTextString("dialog.error.system.reload.btn"),
							ResourceManager.getInstance().getTextString("dialog.error.system.reinstall.btn")};
		String header = ResourceManager.getInstance().getTextString("dialog.error.system.title");

		int param = -1;
		param = JOptionPane.showOptionDialog(this, msg , header, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
		
		if (param == 0)
			reloadApplication();
		else if(param == 1)
			reinstallApplication();
		else if (param == -1)
			reinstallApplication();		
	}
	
	/**
	 * Like showErrorMSG, except closing the dialog (-1) returns without exiting. The fatal flag
	 * stays set.
	 */
	public void showFatalErrorMSG(String msg) {
		MainModel.getInstance().setHasFatalError(true);
		int YES = 0;
		int NO = 1;
		Object[] options = {ResourceManager.getInstance().getTextString("dialog.error.system.reload.btn"),
                            ResourceManager.getInstance().getTextString("dialog.error.system.reinstall.btn")};
        String header = ResourceManager.getInstance().getTextString("dialog.error.system.title");

        int param = -1;
        param = JOptionPane.showOptionDialog(this, msg , header, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
        if (param == YES)
            reloadApplication();
        else 
            if (param == NO)
                reinstallApplication();
	}
	
	/**
	 * Replaces everything in the status bar with a single label holding msg.
	 */
	public void setMessage2StatusBar(String msg){
		statusBar.removeAll();
		statusBar.add(new JLabel(msg));
	}
	
	public JXStatusBar getMainStatusBar(){
		return statusBar;
	}

	/**
	 * The current version is read from "curent.version" in /version.properties on the classpath.
	 * The notify file is store/RU_SELVOTRO_GROSSBUCH/version.notify.
	 */
	public static void updateSystem() throws IOException{
		Properties ownVer = new Properties();
		ownVer.load(Application.class.getResourceAsStream("/version.properties"));
		String ownVerSring = ownVer.getProperty("curent.version");
		
		Properties proxyProp = ProxyConfHelper.getProxyConfData();
		
		// Update files are staged in the JVM temporary directory.
		File updateDir = new File(System.getProperty("java.io.tmpdir")); 
		File mainDir = new File(MainConfigSingletone.getInstance().getPathToStore()); 
		File notifyFile = new File(new File(mainDir, "RU_SELVOTRO_GROSSBUCH"), "version.notify");
		File appDir = MainConfigSingletone.getGBAppPath();
		
		// Folder for changed user database files: store/RU_SELVOTRO_GROSSBUCH/changed/userdb.
		File changedFilesFolder = new File(new File(new File(mainDir, "RU_SELVOTRO_GROSSBUCH"), 
                                                    "changed"), "userdb");
		// Example: store C:\data gives "C:/data/RU_SELVOTRO_GROSSBUCH/changed/userdb/userdb".
		String changedFilesFolderPath = changedFilesFolder.getPath().replace("\\", "/") + "/userdb";
		// 1 - Windows, 2 - прочие системы
		int OSType = System.getProperty("os.name").startsWith("Windows") ? 1 : 2;
		// UpdateManager receives the application directory, the temp directory, the notify file,
		// the OS type code, the proxy settings, the current version and the changed-files path.
		new UpdateManager(appDir, updateDir, notifyFile, OSType, proxyProp, ownVerSring, changedFilesFolderPath).execute();
	}

}
