/*
 * Does nothing in its background step; change calls process with the application and false, so the
 * only effect here is preDoGUI clearing the status bar.
 */
package ru.selvotro.grossbuch2.gui.processor;

import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

public class CommandOperationFIlterChange extends CommandPrototype{

	@Override
	protected void processNotGUI() throws HeavyException, LightException {
		
		

	}

	@Override
	protected void preDoGUI() {
		((Application)Application.getInstance()).setMessage2StatusBar("");	
	}

	@Override
	protected void normalDoGUI() {

	}

	@Override
	protected void postDoGUI() {
	}
	
	public void change(){
		process((Application)Application.getInstance(), false);
	}

}
