package alma.obsprep.ot.boEditors;

/**
 * Generates the scheduling blocks of a science goal; each goal holds one (ScienceGoal.getWizard).
 */
public interface Wizard {
}
