package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.QuerySourceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;

public class QuerySource extends BusinessObject {

	public QuerySource(QuerySourceT element) {
		super(element);
	}

	protected QuerySourceT el() {
		return (QuerySourceT) getElement();
	}
}
