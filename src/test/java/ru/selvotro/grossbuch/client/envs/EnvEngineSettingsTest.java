/*
 * Checks that EnvEngine keeps its settings per data store. After the store path changes,
 * EnvEngine.getInstance is expected to return a new engine that reads back what the earlier engine
 * wrote. The test changes each setting in a fresh folder and switches to a second folder, where
 * offline is back to false. It then returns to the first folder and checks every value plus the
 * settings file on disk. restorePath puts the shared store path back afterwards.
 */
package ru.selvotro.grossbuch.client.envs;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvEngineSettingsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured when the test object is built, before the test changes the shared store path.
	 */
	private final String oldPath = MainConfigSingletone.getInstance().getPathToStore();

	@After
	public void restorePath() {
		MainConfigSingletone.getInstance().setPathToStore(oldPath);
	}

	@Test
	public void settingsSurviveRestart() throws Exception {
		File data = tmp.newFolder("data");
		MainConfigSingletone.getInstance().setPathToStore(data.getPath());
		EnvEngine first = EnvEngine.getInstance();
		// A fresh folder starts with the first-start file. Removing it must persist, which the
		// second engine checks.
		assertTrue(first.isFirstStartFileExists());
		first.removeFirstStartFile();
		first.setOffline(true);
		// Only toolbar item 7 is hidden. Item 8 is checked later to prove that the other items
		// keep their visible default.
		first.setToolBarMenuItemVisibility(7, false);
		first.setHelpPanelVisible(false);
		first.setDigitFormatValue(0);
		first.setAutoVersionCheck(false);
		// Proxy values are passed as strings. The port is later read back through ProxyConfHelper
		// rather than the engine.
		first.updateProxyData("true", "proxy.local", "3128", "user", "secret");

		// другой запуск: другая папка, затем снова первая
		MainConfigSingletone.getInstance().setPathToStore(tmp.newFolder("other").getPath());
		// The other folder must not inherit the offline flag, which shows that settings belong to
		// a store and not to the process.
		assertFalse(EnvEngine.getInstance().isOffline());
		MainConfigSingletone.getInstance().setPathToStore(data.getPath());
		EnvEngine second = EnvEngine.getInstance();

		// A different instance proves the values below come from disk, not from the first engine's
		// memory.
		assertNotSame(first, second);
		assertFalse(second.isFirstStartFileExists());
		assertTrue(second.isOffline());
		assertFalse(second.getToolBarMenuItemVisibility(7));
		assertTrue(second.getToolBarMenuItemVisibility(8));
		assertFalse(second.isHelpPanelVisible());
		assertEquals(0, second.getDigitFormatValue());
		assertFalse(second.isAutoVersionCheck());
		assertTrue(second.isProxyExists());
		assertEquals("proxy.local", second.getProxyHost());
		assertEquals("3128", ProxyConfHelper.getProxyConfData().getProperty(ProxyConfHelper.PROXY_PORT));
		assertTrue(new File(second.getRootDir(), EnvEngine.SETTINGS_FILE_NAME).isFile());
	}
}
