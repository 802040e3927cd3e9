package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * 
 * element interface
 * generated in the alma.observatorycharacteristics.configuration package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: alma.observatorycharacteristics.configuration
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link OTConfiguration }
	 * 
	 */
	public OTConfiguration createOTConfiguration() {
		// Each factory method returns a fresh object with every field at its Java default, so
		// required schema content must be set before marshalling.
		return new OTConfiguration();
	}

	/**
	 * Create an instance of {@link SpectralScanBandsType }
	 * 
	 */
	public SpectralScanBandsType createSpectralScanBandsType() {
		// The @XmlRegistry annotation lets a JAXB context built for this package find its classes
		// through these create methods.
		return new SpectralScanBandsType();
	}

	/**
	 * Create an instance of {@link NonStandardSingleContinuumFrequencyBand }
	 * 
	 */
	public NonStandardSingleContinuumFrequencyBand createNonStandardSingleContinuumFrequencyBand() {
		// The method names follow the nesting path of the class, so nested types get long names
		// that keep them apart from top-level types with the same simple name.
		return new NonStandardSingleContinuumFrequencyBand();
	}

	/**
	 * Create an instance of {@link VLBIFrequencyBands }
	 * 
	 */
	public VLBIFrequencyBands createVLBIFrequencyBands() {
		return new VLBIFrequencyBands();
	}

	/**
	 * Create an instance of {@link AntennaAssignment }
	 * 
	 */
	public AntennaAssignment createAntennaAssignment() {
		return new AntennaAssignment();
	}

	/**
	 * Create an instance of {@link FrequencyList }
	 * 
	 */
	public FrequencyList createFrequencyList() {
		// FrequencyList here is the outer list type; its nested FrequencyList.Frequency has its
		// own method further down and is separate from the top-level Frequency.
		return new FrequencyList();
	}

	/**
	 * Create an instance of {@link OTConfiguration.ArrayConfigurations }
	 * 
	 */
	public OTConfiguration.ArrayConfigurations createOTConfigurationArrayConfigurations() {
		// Nested classes are created through their static member names, so no outer instance has
		// to exist first.
		return new OTConfiguration.ArrayConfigurations();
	}

	/**
	 * Create an instance of {@link OTConfiguration.ScheduleBlockConfiguration }
	 * 
	 */
	public OTConfiguration.ScheduleBlockConfiguration createOTConfigurationScheduleBlockConfiguration() {
		return new OTConfiguration.ScheduleBlockConfiguration();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopeCapabilities }
	 * 
	 */
	public OTConfiguration.TelescopeCapabilities createOTConfigurationTelescopeCapabilities() {
		return new OTConfiguration.TelescopeCapabilities();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopeCapabilities.SolarBands }
	 * 
	 */
	public OTConfiguration.TelescopeCapabilities.SolarBands createOTConfigurationTelescopeCapabilitiesSolarBands() {
		return new OTConfiguration.TelescopeCapabilities.SolarBands();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies }
	 * 
	 */
	public OTConfiguration.TelescopePolicies createOTConfigurationTelescopePolicies() {
		return new OTConfiguration.TelescopePolicies();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.DataRateConstraints }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.DataRateConstraints createOTConfigurationTelescopePoliciesDataRateConstraints() {
		return new OTConfiguration.TelescopePolicies.DataRateConstraints();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.ScienceCategories }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.ScienceCategories createOTConfigurationTelescopePoliciesScienceCategories() {
		return new OTConfiguration.TelescopePolicies.ScienceCategories();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.JointProposal }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.JointProposal createOTConfigurationTelescopePoliciesJointProposal() {
		return new OTConfiguration.TelescopePolicies.JointProposal();
	}

	/**
	 * Create an instance of {@link OTConfiguration.SiteCharacteristics }
	 * 
	 */
	public OTConfiguration.SiteCharacteristics createOTConfigurationSiteCharacteristics() {
		return new OTConfiguration.SiteCharacteristics();
	}

	/**
	 * Create an instance of {@link OTConfiguration.Shadowing }
	 * 
	 */
	public OTConfiguration.Shadowing createOTConfigurationShadowing() {
		return new OTConfiguration.Shadowing();
	}

	/**
	 * Create an instance of {@link ArrayType }
	 * 
	 */
	public ArrayType createArrayType() {
		// Nothing links these objects to one another; callers attach children to parents
		// themselves.
		return new ArrayType();
	}

	/**
	 * Create an instance of {@link ArrayMultiplierType }
	 * 
	 */
	public ArrayMultiplierType createArrayMultiplierType() {
		return new ArrayMultiplierType();
	}

	/**
	 * Create an instance of {@link PhaseCalConeSeparation }
	 * 
	 */
	public PhaseCalConeSeparation createPhaseCalConeSeparation() {
		return new PhaseCalConeSeparation();
	}

	/**
	 * Create an instance of {@link Frequency }
	 * 
	 */
	public Frequency createFrequency() {
		return new Frequency();
	}

	/**
	 * Create an instance of {@link Sensitivity }
	 * 
	 */
	public Sensitivity createSensitivity() {
		return new Sensitivity();
	}

	/**
	 * Create an instance of {@link SplatalogLine }
	 * 
	 */
	public SplatalogLine createSplatalogLine() {
		return new SplatalogLine();
	}

	/**
	 * Create an instance of {@link Angle }
	 * 
	 */
	public Angle createAngle() {
		return new Angle();
	}

	/**
	 * Create an instance of {@link OTTime }
	 * 
	 */
	public OTTime createOTTime() {
		return new OTTime();
	}

	/**
	 * Create an instance of {@link ProposalType }
	 * 
	 */
	public ProposalType createProposalType() {
		return new ProposalType();
	}

	/**
	 * Create an instance of {@link ScienceKeywordGroup }
	 * 
	 */
	public ScienceKeywordGroup createScienceKeywordGroup() {
		return new ScienceKeywordGroup();
	}

	/**
	 * Create an instance of {@link ScienceKeywords }
	 * 
	 */
	public ScienceKeywords createScienceKeywords() {
		// This top-level ScienceKeywords is separate from
		// OTConfiguration.TelescopePolicies.ScienceKeywords, which has its own method below.
		return new ScienceKeywords();
	}

	/**
	 * Create an instance of {@link InterferometricReferenceOffsetsType }
	 * 
	 */
	public InterferometricReferenceOffsetsType createInterferometricReferenceOffsetsType() {
		// The new instance's reference offset list is null until getReferenceOffset is first
		// called.
		return new InterferometricReferenceOffsetsType();
	}

	/**
	 * Create an instance of {@link ReferenceOffset }
	 * 
	 */
	public ReferenceOffset createReferenceOffset() {
		// A new ReferenceOffset has receiverBand 0 and null angles and attributes until they are
		// set.
		return new ReferenceOffset();
	}

	/**
	 * Create an instance of {@link SpectralScanBandsType.SpectralScanBand }
	 * 
	 */
	public SpectralScanBandsType.SpectralScanBand createSpectralScanBandsTypeSpectralScanBand() {
		return new SpectralScanBandsType.SpectralScanBand();
	}

	/**
	 * Create an instance of {@link NonStandardSingleContinuumFrequencyBand.FrequencyBands }
	 * 
	 */
	public NonStandardSingleContinuumFrequencyBand.FrequencyBands createNonStandardSingleContinuumFrequencyBandFrequencyBands() {
		return new NonStandardSingleContinuumFrequencyBand.FrequencyBands();
	}

	/**
	 * Create an instance of {@link VLBIFrequencyBands.VLBIBands }
	 * 
	 */
	public VLBIFrequencyBands.VLBIBands createVLBIFrequencyBandsVLBIBands() {
		return new VLBIFrequencyBands.VLBIBands();
	}

	/**
	 * Create an instance of {@link AntennaAssignment.AntennasAssignedToBand }
	 * 
	 */
	public AntennaAssignment.AntennasAssignedToBand createAntennaAssignmentAntennasAssignedToBand() {
		return new AntennaAssignment.AntennasAssignedToBand();
	}

	/**
	 * Create an instance of {@link FrequencyList.Frequency }
	 * 
	 */
	public FrequencyList.Frequency createFrequencyListFrequency() {
		// The method name includes the outer class so it does not clash with createFrequency for
		// the top-level Frequency type.
		return new FrequencyList.Frequency();
	}

	/**
	 * Create an instance of {@link OTConfiguration.ArrayConfigurations.ArrayConfiguration }
	 * 
	 */
	public OTConfiguration.ArrayConfigurations.ArrayConfiguration createOTConfigurationArrayConfigurationsArrayConfiguration() {
		return new OTConfiguration.ArrayConfigurations.ArrayConfiguration();
	}

	/**
	 * Create an instance of {@link OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands }
	 * 
	 */
	public OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands createOTConfigurationScheduleBlockConfigurationTPAmpCalSBBands() {
		return new OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopeCapabilities.AvailableReceiverBands }
	 * 
	 */
	public OTConfiguration.TelescopeCapabilities.AvailableReceiverBands createOTConfigurationTelescopeCapabilitiesAvailableReceiverBands() {
		return new OTConfiguration.TelescopeCapabilities.AvailableReceiverBands();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes }
	 * 
	 */
	public OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes createOTConfigurationTelescopeCapabilitiesAvailableCorrelatorModes() {
		return new OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands }
	 * 
	 */
	public OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands createOTConfigurationTelescopeCapabilitiesDGCB2BReceiverBands() {
		return new OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand }
	 * 
	 */
	public OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand createOTConfigurationTelescopeCapabilitiesSolarBandsSolarBand() {
		return new OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.StandardProposalTypes createOTConfigurationTelescopePoliciesStandardProposalTypes() {
		return new OTConfiguration.TelescopePolicies.StandardProposalTypes();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.ObservatoryProposalTypes createOTConfigurationTelescopePoliciesObservatoryProposalTypes() {
		return new OTConfiguration.TelescopePolicies.ObservatoryProposalTypes();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.ScienceKeywords createOTConfigurationTelescopePoliciesScienceKeywords() {
		// The method name has the full nesting path so it does not clash with
		// createScienceKeywords for the top-level type.
		return new OTConfiguration.TelescopePolicies.ScienceKeywords();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration createOTConfigurationTelescopePoliciesTPSpectralScanConfiguration() {
		return new OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint createOTConfigurationTelescopePoliciesDataRateConstraintsDataRateConstraint() {
		return new OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory createOTConfigurationTelescopePoliciesScienceCategoriesScienceCategory() {
		return new OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory();
	}

	/**
	 * Create an instance of {@link OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory }
	 * 
	 */
	public OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory createOTConfigurationTelescopePoliciesJointProposalPartnerObservatory() {
		return new OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory();
	}
}
