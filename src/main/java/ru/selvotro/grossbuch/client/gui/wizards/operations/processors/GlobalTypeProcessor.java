/*
 * Routes a finished wizard model to the saver that matches its operation type. Each saver is
 * created once per processor instance and reused on every call, while the model can be swapped
 * through setModel.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;

public class GlobalTypeProcessor {
	private MainOperationModel model;

	private final OperationCreator operCrator = new OperationCreator();
	private final OperationEditor operEditor = new OperationEditor();
	private final PlanCreator planCreator = new PlanCreator();
	private final PlanEditor planEditor = new PlanEditor();
	private final PlanProcessor planProcessor = new PlanProcessor();

	public GlobalTypeProcessor(MainOperationModel model){
		setModel(model);
	}

	/**
	 * Types 0, 4, 5 and 6 save through OperationCreator, types 1 and 7 through PlanCreator, type 2
	 * through OperationEditor and type 3 through PlanEditor; any other type saves nothing and
	 * raises no error.
	 */
	public void process() {
		switch (getModel().getOperType()){
			case 0:
			case 4:
			case 5:
				operCrator.save(getModel());
				break;
				
			case 1:			
				planCreator.save(getModel());
				break;
				
			case 2:
				operEditor.save(getModel());
				break;
				
			case 3:
				planEditor.save(getModel());
				break;
				
			case 6:
				operCrator.save(getModel());
				break;
			case 7:
				planCreator.save(getModel());
				break;
		}
	}

	/**
	 * Sends the model to PlanProcessor regardless of its operation type.
	 */
	public void processPlan(){
		planProcessor.save(getModel());
	}

	/**
	 * @return the model
	 */
	public MainOperationModel getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(MainOperationModel model) {
		this.model = model;
	}
}
