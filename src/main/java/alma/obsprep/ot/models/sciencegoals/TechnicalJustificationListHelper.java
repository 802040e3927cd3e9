/*
 * Maps justification keys to the technical justifications of one science goal, so each editor key
 * has at most one justification. The constructor gives a lone unkeyed justification the key
 * ED_SENSITIVITY, then indexes every justification by the key read through reflection.
 * getTechnicalJustification returns the cached entry or creates, keys and attaches a new one, and
 * updateTechnicalJustification writes text through it. removeTechnicalJustification detaches
 * through reflection and drops the entry. Only the constructor and these methods change the map.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import lombok.NonNull;

// Keeps one technical justification per editor key on the science goal,
// accessing the key through reflection so older APDM versions still work.



class TechnicalJustificationListHelper {
	
	/**
	 * When two justifications share a key, the later one in the goal's list replaces the earlier
	 * one here, and both stay on the science goal.
	 */
	private final HashMap<String, TechnicalJustification> editorDetails;
	
	TechnicalJustificationListHelper(@NonNull final ScienceGoal sg)
	{
		super();
		editorDetails = new HashMap<>();
		
		// A single justification without a key is treated as the sensitivity one
		if (sg.getTechnicalJustificationCount() == 1)
		{
			Log.logger(this).info("Old Style Technical Justification - extracting info");
			TechnicalJustification tj = sg.getTechnicalJustification(0);
			if (tj.getJustificationKey() == null)
				tj.setJustificationKey("ED_SENSITIVITY");
		}								
		
		try {
			final Method getKey = TechnicalJustification.class.getMethod("getJustificationKey");
			final Object list = sg.getTechnicalJustification();
			
			if (list instanceof TechnicalJustification[])
			{
				final TechnicalJustification[] pjs = (TechnicalJustification[])list;
				for (TechnicalJustification tj : pjs)
				{
					final String key = (String) getKey.invoke(tj);
					editorDetails.put(key, tj);
				}
			}
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {							
			// If the key getter cannot be found or invoked, the map may be left empty or partly
			// filled, and only a warning is logged.
			Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
		}
	}
	
	
	public void removeTechnicalJustification(final ScienceGoal sg, final String description)
	{				
		final TechnicalJustification tj = editorDetails.get(description);
		// An unknown key does nothing.
		if (tj != null)
		try {						
			ScienceGoal.class.getMethod("removeTechnicalJustification",TechnicalJustification.class).invoke(sg, tj);
			// The entry is dropped only after the reflective removal succeeds; on failure it stays
			// cached.
			editorDetails.remove(description);
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {			
			Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
		}
		
	}
	
	public void updateTechnicalJustification(final ScienceGoal sg, final String key, final String justification)
	{
		
		// The text goes to whatever get returns, which may be a fresh justification that is not
		// attached to the goal.
		final TechnicalJustification tj = getTechnicalJustification(sg, key);
		tj.setJustificationText(justification);
	}
	
	public TechnicalJustification getTechnicalJustification(final ScienceGoal sg, final String key)
	{
		if (editorDetails.keySet().contains(key))
		{
			return editorDetails.get(key);
		}
		
		try {						
			Method add = ScienceGoal.class.getMethod("addTechnicalJustification",TechnicalJustification.class);
			Method setKey = TechnicalJustification.class.getMethod("setJustificationKey", String.class);
			
			final TechnicalJustification tj = TechnicalJustification.createTechnicalJustification();
			// The key is set and the text set to empty before the justification is attached and
			// cached.
			setKey.invoke(tj, key);
			tj.setJustificationText("");
			add.invoke(sg, tj);
			editorDetails.put(key, tj);
			return tj;
			
		} catch (NoSuchMethodException e) {			
			Log.logger(this).info("Old APDM - Descriptions will not work correctly in the TJ Node");
		} catch (InvocationTargetException | IllegalAccessException e) {			
			// On any reflection failure, a fresh justification is returned without being cached,
			// so the next call for that key tries to create one again.
			return TechnicalJustification.createTechnicalJustification();
		}
		return TechnicalJustification.createTechnicalJustification();
	}
	
	

}
