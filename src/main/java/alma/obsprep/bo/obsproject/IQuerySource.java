package alma.obsprep.bo.obsproject;

public interface IQuerySource {
}
