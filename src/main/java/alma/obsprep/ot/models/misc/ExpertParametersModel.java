package alma.obsprep.ot.models.misc;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.valuetypes.KeywordValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Model of the expert parameters (keyword = value pairs) of a SchedBlock. The editor's table sends
 * the whole edited list, which replaces the block's list; pairs without a keyword are dropped.
 */
public class ExpertParametersModel extends Model {

	public ExpertParametersModel(Object document) {
		super(document);
	}

	private List<KeywordValue> getList() {
		return document instanceof SchedBlock sb ? sb.getExpertParameterList() : null;
	}

	@Override
	public void publish() {
		List<KeywordValue> list = getList();
		if (list != null) {
			publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID, list);
		}
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		List<KeywordValue> list = getList();
		if (list == null || fid != ExpertParametersEditor.KEYWORDVALUE_TABLE_FID) {
			return value;
		}
		// An array or a collection is taken as the edited rows; any other value counts as an empty
		// edit and clears the list.
		Collection<?> edited = value instanceof Object[] a ? Arrays.asList(a)
				: value instanceof Collection<?> c ? c : List.of();
		List<KeywordValue> kept = new ArrayList<>();
		for (Object o : edited) {
			// Rows that are not KeywordValue, or whose keyword is null or blank, are dropped.
			if (o instanceof KeywordValue kv && kv.getKeyword() != null && !kv.getKeyword().isBlank()) {
				kept.add(kv);
			}
		}
		// The kept rows are copied out before clearing, because the edited collection may be this
		// very list; the block's list object stays the same.
		list.clear();
		list.addAll(kept);
		return list;
	}
}
