/*
 * Checks the client's update path end to end against a local StandInServer. startServer fills a
 * versions folder with a 2.5 zip package and its 2.5 html notes, starts the server, and points
 * server.url and the data store at temporary folders. The test first expects VersionGetCommand to
 * write a version.notify properties file only when the server's version is newer than the one it
 * is given. UpdateManager then reads that notice, unpacks the package into an app folder and
 * removes the notice. stopServer restores the property and store path, because
 * MainConfigSingletone is shared by every test in the run.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.envs.MainConfigSingletone;
import ru.selvotro.grossbuch.client.envs.ProxyConfHelper;
import ru.selvotro.grossbuch.client.updatemanager.tierimplementation.UpdateManager;
import ru.selvotro.standin.StandInServer;

/** Новая версия на сервере: version.notify с описанием, UpdateManager ставит пакет. */
public class VersionUpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the test object is built, before startServer moves the store, so stopServer can
	 * put the real path back.
	 */
	private final String oldPath = MainConfigSingletone.getInstance().getPathToStore();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The server is given the parent folder "server", so packages and notes are served from
		// under its versions subfolder.
		File versions = tmp.newFolder("server", "versions");
		// The package holds one entry, lib/new.txt, and the final assertion looks for that same
		// relative path inside the app folder.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(versions, "2.5.zip")));
		zip.putNextEntry(new ZipEntry("lib/new.txt"));
		zip.write("новое".getBytes("UTF-8"));
		zip.close();
		Files.write(new File(versions, "2.5.html").toPath(), "<b>Что нового</b>".getBytes("UTF-8"));
		// Port 0 is passed, and the URL below is built from getPort, so it never depends on a
		// fixed port.
		server = new StandInServer(versions.getParentFile(), 0);
		server.start();
		System.setProperty("server.url", "http://127.0.0.1:" + server.getPort() + "/");
		MainConfigSingletone.getInstance().setPathToStore(tmp.newFolder("data").getPath());
		EnvEngine.getInstance().setAutoVersionCheck(true);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("server.url");
		MainConfigSingletone.getInstance().setPathToStore(oldPath);
	}

	@Test
	public void newerVersionIsNotifiedAndInstalled() throws Exception {
		// Resolved after startServer moved the store, so the notice is looked for under the
		// temporary data folder.
		File notify = new File(EnvEngine.getInstance().getRootDir(), "version.notify");

		// A current version equal to the server's 2.5 must leave no notice behind.
		VersionGetCommand same = new VersionGetCommand();
		same.setVersionName("2.5");
		same.process();
		assertFalse(notify.exists());

		// 2.4.1 is older than 2.5, so a notice is expected whose notes value is the html file's
		// text unchanged.
		VersionGetCommand older = new VersionGetCommand();
		older.setVersionName("2.4.1");
		older.process();
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(notify);
		p.load(in);
		in.close();
		assertEquals("2.5", p.getProperty("version"));
		assertEquals("<b>Что нового</b>", p.getProperty("notes"));

		File app = tmp.newFolder("app");
		// The app folder and the scratch folder are separate, so the file found under app can only
		// have come from unpacking the package.
		new UpdateManager(app, tmp.newFolder("upd"), notify, 2, ProxyConfHelper.getProxyConfData(), "2.4.1", "x").execute();
		assertEquals("новое", new String(Files.readAllBytes(new File(app, "lib/new.txt").toPath()), "UTF-8"));
		// The notice is consumed by the install, so the next check starts clean.
		assertFalse(notify.exists());
	}
}
