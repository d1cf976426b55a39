package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import ru.selvotro.common.version.VersionResponse;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Спрашивает сервер о новой версии (если включена автопроверка). Есть новее своей - пишет
 * RU_SELVOTRO_GROSSBUCH/version.notify: version - имя версии, которую ставит UpdateManager,
 * notes - описание изменений (HTML) для мастера версий.
 */
public class VersionGetCommand implements ICommand {

	private String versionName;

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getType() {
		return 7;
	}

	public void process() throws HeavyException, LightException {
		if (!EnvEngine.getInstance().isAutoVersionCheck())
			return;
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("name", versionName);
		VersionResponse res = (VersionResponse) ServerTransport.post("version", req);
		if (res.getName() == null || res.getName().equals(versionName))
			return;
		try {
			Properties p = new Properties();
			p.setProperty("version", res.getName());
			p.setProperty("notes", new String(res.getConvertedNewData(), "UTF-8"));
			File f = new File(ServerTransport.getStoreDir(), "version.notify");
			OutputStream out = new FileOutputStream(f);
			p.store(out, null);
			out.close();
		} catch (IOException e) {
			// не записали - спросим при следующем входе
			Logger.getLogger(VersionGetCommand.class.getName()).warning(e.toString());
		}
	}
}
