/*
 * Stores a collision type for the logged-in user. It updates USR_COLLISION_TYPE in TB_USERS for
 * the current user id and, once that statement has run, copies the value into UserManager. SQL
 * errors become LightException and FatalException becomes HeavyException. The connection is saved
 * and disconnected whenever it was opened.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

public class CommandCollision extends CommandPrototype {

    private final int collisionType;

    public CommandCollision(int collisionType) {
	super();
	this.collisionType = collisionType;
    }

    /**
     * Passes false to CommandPrototype.process, while the other commands here pass true.
     */
    public void process() {
	process((Application) Application.getInstance(), false);
    }

    @Override
    protected void processNotGUI() throws HeavyException, LightException {
	UserManager um = GBInternalEngine.getInstance().getUm();
	Connection conn = null;

	try {
	    conn = DBController.getConnect2UserDB();
	    String sql2exe = "UPDATE TB_USERS SET USR_COLLISION_TYPE = ? WHERE ID_USR = ?";
	    PreparedStatement ps;
	    ps = conn.prepareStatement(sql2exe);
	    ps.setInt(1, collisionType);
	    ps.setInt(2, um.getUserID());
	    ps.execute();
	    ps.close();
	    // The in-memory value changes only after the database update succeeds.
	    um.setCollision_type(collisionType);
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new LightException();
	} catch (FatalException e) {
	    e.printStackTrace();
	    throw new HeavyException();
	} finally {
	    if (conn != null)
		try {
		    DBController.dataBaseSaveAndDisconnet(conn);
		} catch (SQLException e) {
		    e.printStackTrace();
		    // An exception thrown from finally replaces any exception already leaving the try
		    // block.
		    throw new LightException();
		}
	}

    }

    @Override
    protected void normalDoGUI() {
    }

    @Override
    protected void postDoGUI() {
    }

    @Override
    protected void preDoGUI() {
	((Application) Application.getInstance()).setMessage2StatusBar("");
    }
}
