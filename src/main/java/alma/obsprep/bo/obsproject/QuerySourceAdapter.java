package alma.obsprep.bo.obsproject;

public class QuerySourceAdapter {
}
