/*
 * Gives lazy access to the single component factory: the first getInstance() call loads
 * ProdComponentFactory, whose static initialization registers it here.
 */
package ru.selvotro.grossbuch.client.gui.wizards;

/** Хранит зарегистрированную фабрику элементов (её регистрирует ProdComponentFactory при загрузке) */
public class ComponentFactoryManager {

	private static IComponentFactory instance;

	public static void regesterInstance(ProdComponentFactory factory) {
		instance = factory;
	}

	public static IComponentFactory getInstance() {
		if (instance == null) {
			try {
				// статический блок класса регистрирует фабрику
				Class.forName(ProdComponentFactory.class.getName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Still null if class initialization did not register a factory.
		return instance;
	}
}
