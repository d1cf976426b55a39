package ru.selvotro.grossbuch2.gui.utils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.processor.CommandCreateBackUp;
import ru.selvotro.grossbuch2.gui.processor.CommandLoadBackUp;

/**
 * Класс для работа с файловой системой в части сохранения/загрузки гроссбуха.
 * 
 */
public class BackUpHelper
{

    /**
     * Константа - указатель на действие "созать гроссбух.
     */
    public static final int TYPE_CREATE = 0;

    /**
     * Константа - указатель на действие "загрузить гроссбух.
     */
    public static final int TYPE_UPLOAD = 1;

    /**
     * Путь, по которому находится файл
     */
    private String path = null;

    /**
     * Тип действия - загрузка или создание гроссбуха
     */
    private final int type;

    /**
     * Стандартное расширение файла.
     */
    private String postfix = ".gb";

    /**
     * Путь, по которому ищется гроссбух
     */
    private String holderPath;

    /**
     * 
     * Конструктор.
     * 
     */
    public BackUpHelper(int type)
    {
        this.type = type;
        // The root directory is read once, when the helper is built.
        holderPath = EnvEngine.getInstance().getRootDir();
    }

    /**
     * Метод сохраняет данные в заданный пользователем файл.
     * 
     */
    public void save()
    {
        showCreateDialog(true);
        createJar();
    }

    /**
     * Метод читает данные из выбранного пользователем файла.
     * 
     */
    public void load()
    {
        showCreateDialog(false);
        uploadJar();
    }

    /**
     * Создаем резервную копию
     * 
     */
    private void createJar()
    {
        if (path != null)
        {
            new CommandCreateBackUp(holderPath, path).createBackup();
        }
    }

    /**
     * Загружаем резервную копию.
     * 
     */
    private void uploadJar()
    {
        if (path != null)
        {
            new CommandLoadBackUp(holderPath, path).createBackup();
        }
    }

    /**
     * Показываем стандартный диалог создания/загрузки файла.
     * 
     * @param save
     *            - указатель на тип операции.
     *            <ul>
     *            <li>{@code true} - запись гроссбуха.
     *            <li>{@code false} - чтение гроссбуха
     *            </ul>
     */
    private void showCreateDialog(boolean save)
    {
        // <H0> Сначала определяем домашнюю
        // директорию текущего пользователя
        String home = System.getProperty("user.home");
        // <H1> Создаем файл-чоузер в домашней директории.
        final JFileChooser chooser = new JFileChooser(home);
        // Хотя это и так по определению, но тут надо минимизировать ошибки
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Turning off the accept-all filter keeps DirFilter as the only choice, so only
        // directories and .gb files are listed.
        chooser.setFileFilter(new DirFilter());
        chooser.setAcceptAllFileFilterUsed(false);
        int result = JFileChooser.CANCEL_OPTION;
        path = null;
        // <H2> Собственно логика в зависимости от действия.
        if (save)
        {
            chooser.setDialogTitle(Helper
                    .getGbTextStringByKey("gb.import.gbsd.title.save"));
            result = chooser.showSaveDialog(Application.getInstance());

        }
        else
        {
            chooser.setDialogTitle(Helper
                    .getGbTextStringByKey("gb.import.gbsd.title"));
            result = chooser.showOpenDialog(Application.getInstance());

        }
        // <H3> Ищем результат
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // Names are compared case-sensitively. On save, "data" becomes "data.gb" and "data.GB"
            // becomes "data.GB.gb". On load, a name without ".gb" sets path to null, and uploadJar
            // then does nothing.
            path = chooser.getSelectedFile().getPath();
            if (save)
            {
                if (!path.endsWith(postfix))
                    path = path + postfix;
            }
            else
            {
                if (!path.endsWith(postfix))
                    path = null;
            }
        }
    }

    /**
     * 
     * Фильтр для диалогов на этапе создания/загрузок гроссбуха.
     * 
     */
    private class DirFilter extends FileFilter
    {

        /**
         * 
         * {@inheritDoc}
         */
        public boolean accept(File file)
        {
            boolean result = false;
            // Directories are accepted so the user can move through folders, even though only
            // files can be selected.
            if (file.isDirectory())
                result = true;
            else if (file.isFile() && file.getName().endsWith(postfix))
                result = true;
            return result;
        }

        /**
         * 
         * {@inheritDoc}
         */
        public String getDescription()
        {
            return Helper.getGbTextStringByKey("gb.import.gbsd.archl");
        }

    }
}
