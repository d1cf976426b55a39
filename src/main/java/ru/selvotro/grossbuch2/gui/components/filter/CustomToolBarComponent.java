/*
 * Panel that places the period-filter toolbar and the gross-book selector toolbar side by side in
 * one row. The constructor creates both child panels and the FormLayout, then puts each child in
 * its cell.
 */
package ru.selvotro.grossbuch2.gui.components.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class CustomToolBarComponent extends JPanel {

	private static final long serialVersionUID = 1L;


	//Объект виджета выбора периода операций (дат)
	private FilterToolBarComponent filterToolBarComponentLink;
	//Объект виджета выбора ГроссБуха
	private GBListToolBarComponent gbListToolBarComponentLink;

	//Компоновщик компонентов
	private FormLayout formLayoutLink;
	//Ограничитель компонентов
	private CellConstraints cellConstraintsLink;
	
	
	public CustomToolBarComponent() {
		
		initComponents();
		// buildPanel must run after initComponents, because it uses the children and constraints
		// created there.
		buildPanel();
	}
	
	private void initComponents() {
		filterToolBarComponentLink = new FilterToolBarComponent();
		gbListToolBarComponentLink = new GBListToolBarComponent();
		
		// Three columns in one growing row: the two outer columns grow and share spare width, and
		// the middle one is a fixed 2-dialog-unit gap.
		formLayoutLink = new FormLayout("FILL:P:GROW,2DLU,FILL:P:GROW", "FILL:P:GROW"); 
		cellConstraintsLink = new CellConstraints();
		
		this.setLayout(formLayoutLink);
	}
	
	private void buildPanel() {
		
		this.add(filterToolBarComponentLink, cellConstraintsLink.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
		this.add(gbListToolBarComponentLink, cellConstraintsLink.xy(3, 1, CellConstraints.FILL, CellConstraints.FILL));
	}
	
	
}
