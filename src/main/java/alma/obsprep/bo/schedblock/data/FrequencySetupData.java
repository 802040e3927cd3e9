package alma.obsprep.bo.schedblock.data;

public abstract class FrequencySetupData {
}
