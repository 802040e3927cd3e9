package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 *           This is the XML attribute container for telescope and site specific features.
 * 
 *         
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{OTConfiguration}SiteCharacteristics"/>
 *         &lt;element ref="{OTConfiguration}TelescopePolicies"/>
 *         &lt;element ref="{OTConfiguration}TelescopeCapabilities"/>
 *         &lt;element ref="{OTConfiguration}ScheduleBlockConfiguration" minOccurs="0"/>
 *         &lt;element ref="{OTConfiguration}ArrayConfigurations"/>
 *         &lt;element ref="{OTConfiguration}Shadowing"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "siteCharacteristics",
    "telescopePolicies",
    "telescopeCapabilities",
    "scheduleBlockConfiguration",
    "arrayConfigurations",
    "shadowing"
})
@XmlRootElement(name = "OTConfiguration", namespace = "OTConfiguration")
public class OTConfiguration {

    // Child elements use the "OTConfiguration" namespace; leaving it off would bind an element
    // that the XML never contains, so the field would stay null. Marshalling emits the fields in
    // the propOrder listed above, so renaming a field requires the same change there.
    @XmlElement(name = "SiteCharacteristics", namespace = "OTConfiguration", required = true)
    protected OTConfiguration.SiteCharacteristics siteCharacteristics;
    @XmlElement(name = "TelescopePolicies", namespace = "OTConfiguration", required = true)
    protected OTConfiguration.TelescopePolicies telescopePolicies;
    @XmlElement(name = "TelescopeCapabilities", namespace = "OTConfiguration", required = true)
    protected OTConfiguration.TelescopeCapabilities telescopeCapabilities;
    // Only optional top-level child, matching minOccurs="0", so getScheduleBlockConfiguration()
    // can return null for a valid document.
    @XmlElement(name = "ScheduleBlockConfiguration", namespace = "OTConfiguration")
    protected OTConfiguration.ScheduleBlockConfiguration scheduleBlockConfiguration;
    @XmlElement(name = "ArrayConfigurations", namespace = "OTConfiguration", required = true)
    protected OTConfiguration.ArrayConfigurations arrayConfigurations;
    @XmlElement(name = "Shadowing", namespace = "OTConfiguration", required = true)
    protected OTConfiguration.Shadowing shadowing;

    /**
     * Gets the value of the siteCharacteristics property.
     * 
     * @return
     *     possible object is
     *     {@link OTConfiguration.SiteCharacteristics }
     *     
     */
    public OTConfiguration.SiteCharacteristics getSiteCharacteristics() {
        // Returns null when the field was never set; required=true is checked only by schema
        // validation, not by this class.
        return siteCharacteristics;
    }

    /**
     * Sets the value of the siteCharacteristics property.
     * 
     * @param value
     *     allowed object is
     *     {@link OTConfiguration.SiteCharacteristics }
     *     
     */
    public void setSiteCharacteristics(OTConfiguration.SiteCharacteristics value) {
        // Null is accepted and leaves out the required element on marshal, so the output then
        // fails validation against the schema.
        this.siteCharacteristics = value;
    }

    /**
     * Gets the value of the telescopePolicies property.
     * 
     * @return
     *     possible object is
     *     {@link OTConfiguration.TelescopePolicies }
     *     
     */
    public OTConfiguration.TelescopePolicies getTelescopePolicies() {
        return telescopePolicies;
    }

    /**
     * Sets the value of the telescopePolicies property.
     * 
     * @param value
     *     allowed object is
     *     {@link OTConfiguration.TelescopePolicies }
     *     
     */
    public void setTelescopePolicies(OTConfiguration.TelescopePolicies value) {
        this.telescopePolicies = value;
    }

    /**
     * Gets the value of the telescopeCapabilities property.
     * 
     * @return
     *     possible object is
     *     {@link OTConfiguration.TelescopeCapabilities }
     *     
     */
    public OTConfiguration.TelescopeCapabilities getTelescopeCapabilities() {
        return telescopeCapabilities;
    }

    /**
     * Sets the value of the telescopeCapabilities property.
     * 
     * @param value
     *     allowed object is
     *     {@link OTConfiguration.TelescopeCapabilities }
     *     
     */
    public void setTelescopeCapabilities(OTConfiguration.TelescopeCapabilities value) {
        this.telescopeCapabilities = value;
    }

    /**
     * Gets the value of the scheduleBlockConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link OTConfiguration.ScheduleBlockConfiguration }
     *     
     */
    public OTConfiguration.ScheduleBlockConfiguration getScheduleBlockConfiguration() {
        // Null is an expected result here, because the element is optional.
        return scheduleBlockConfiguration;
    }

    /**
     * Sets the value of the scheduleBlockConfiguration property.
     * 
     * @param value
     *     allowed object is
     *     {@link OTConfiguration.ScheduleBlockConfiguration }
     *     
     */
    public void setScheduleBlockConfiguration(OTConfiguration.ScheduleBlockConfiguration value) {
        // Null removes the element from marshalled output, which the schema allows.
        this.scheduleBlockConfiguration = value;
    }

    /**
     * Gets the value of the arrayConfigurations property.
     * 
     * @return
     *     possible object is
     *     {@link OTConfiguration.ArrayConfigurations }
     *     
     */
    public OTConfiguration.ArrayConfigurations getArrayConfigurations() {
        return arrayConfigurations;
    }

    /**
     * Sets the value of the arrayConfigurations property.
     * 
     * @param value
     *     allowed object is
     *     {@link OTConfiguration.ArrayConfigurations }
     *     
     */
    public void setArrayConfigurations(OTConfiguration.ArrayConfigurations value) {
        this.arrayConfigurations = value;
    }

    /**
     * Gets the value of the shadowing property.
     * 
     * @return
     *     possible object is
     *     {@link OTConfiguration.Shadowing }
     *     
     */
    public OTConfiguration.Shadowing getShadowing() {
        return shadowing;
    }

    /**
     * Sets the value of the shadowing property.
     * 
     * @param value
     *     allowed object is
     *     {@link OTConfiguration.Shadowing }
     *     
     */
    public void setShadowing(OTConfiguration.Shadowing value) {
        this.shadowing = value;
    }


    /**
     * This is a reference to information about the properties of the ALMA array configurations.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{OTConfiguration}ArrayConfiguration" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "arrayConfiguration"
    })
    public static class ArrayConfigurations {

        @XmlElement(name = "ArrayConfiguration", namespace = "OTConfiguration", required = true)
        protected List<OTConfiguration.ArrayConfigurations.ArrayConfiguration> arrayConfiguration;

        /**
         * Gets the value of the arrayConfiguration property.
         * 
         * <p>This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the arrayConfiguration property.
         * 
         * <p>For example, to add a new item, do as follows:
         * <pre>
         *    getArrayConfiguration().add(newItem);
         * </pre>
         * 
         * 
         * <p>Objects of the following type(s) are allowed in the list
         * {@link OTConfiguration.ArrayConfigurations.ArrayConfiguration }
         * 
         * 
         */
        public List<OTConfiguration.ArrayConfigurations.ArrayConfiguration> getArrayConfiguration() {
            // Created on first access, so this getter never returns null, and a document with no
            // ArrayConfiguration elements yields an empty list. Two threads calling it at once on
            // a fresh object may each create a list, and one list can be lost.
            if (arrayConfiguration == null) {
                // Merely calling the getter leaves an empty list in place, which marshals as no
                // ArrayConfiguration elements even though the schema asks for at least one.
                arrayConfiguration = new ArrayList<OTConfiguration.ArrayConfigurations.ArrayConfiguration>();
            }
            // The caller receives the stored list itself, not a copy, so adding or removing
            // through it changes what is marshalled.
            return this.arrayConfiguration;
        }


        /**
         * The properties of a single ALMA array configuration.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}ArrayMultiplier" maxOccurs="unbounded"/>
         *         &lt;element ref="{OTConfiguration}PhaseCalConeSearchSeparation" maxOccurs="unbounded" minOccurs="0"/>
         *         &lt;element ref="{OTConfiguration}ConfigurationType"/>
         *         &lt;element ref="{OTConfiguration}ValidReceiverBand" maxOccurs="unbounded" minOccurs="0"/>
         *         &lt;element ref="{OTConfiguration}SolarCompatibleReceiverBand" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *       &lt;attribute name="configurationNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
         *       &lt;attribute name="isJointProposalsOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="isEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="isACAAllowed" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="configurationName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="isLongBaselineConfiguration" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="isShadowingAdjusted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="compactConfiguration" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="maxBaseline" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
         *       &lt;attribute name="minBaseline" use="required" type="{http://www.w3.org/2001/XMLSchema}double" />
         *       &lt;attribute name="isVLBIConfiguration" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *       &lt;attribute name="isDGCConfiguration" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "arrayMultiplier",
            "phaseCalConeSearchSeparation",
            "configurationType",
            "validReceiverBand",
            "solarCompatibleReceiverBand"
        })
        public static class ArrayConfiguration {

            // Element lists under ArrayConfiguration use the "OTConfiguration" namespace, while
            // its XML attributes below carry none.
            @XmlElement(name = "ArrayMultiplier", namespace = "OTConfiguration", required = true)
            protected List<ArrayMultiplierType> arrayMultiplier;
            @XmlElement(name = "PhaseCalConeSearchSeparation", namespace = "OTConfiguration")
            protected List<PhaseCalConeSeparation> phaseCalConeSearchSeparation;
            // Bound to an enum written as a string; an XML value with no matching constant does
            // not produce a constant and leaves the field null.
            @XmlElement(name = "ConfigurationType", namespace = "OTConfiguration", required = true)
            @XmlSchemaType(name = "string")
            protected ArrayConfigurationType configurationType;
            @XmlElement(name = "ValidReceiverBand", namespace = "OTConfiguration", type = Integer.class)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected List<Integer> validReceiverBand;
            @XmlElement(name = "SolarCompatibleReceiverBand", namespace = "OTConfiguration", type = Integer.class)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected List<Integer> solarCompatibleReceiverBand;
            // Primitive int, so a missing attribute cannot be detected and reads as 0.
            @XmlAttribute(name = "configurationNumber", required = true)
            protected int configurationNumber;
            @XmlAttribute(name = "isJointProposalsOnly")
            protected Boolean isJointProposalsOnly;
            @XmlAttribute(name = "isEnabled")
            protected Boolean isEnabled;
            // Primitive boolean, so a missing attribute reads as false, with no default of its
            // own.
            @XmlAttribute(name = "isACAAllowed", required = true)
            protected boolean isACAAllowed;
            @XmlAttribute(name = "configurationName", required = true)
            protected String configurationName;
            @XmlAttribute(name = "isLongBaselineConfiguration")
            protected Boolean isLongBaselineConfiguration;
            @XmlAttribute(name = "isShadowingAdjusted")
            protected Boolean isShadowingAdjusted;
            @XmlAttribute(name = "compactConfiguration")
            protected String compactConfiguration;
            // Primitive double, so a missing attribute reads as 0.0.
            @XmlAttribute(name = "maxBaseline", required = true)
            protected double maxBaseline;
            // Primitive double, so a missing attribute reads as 0.0; nothing here checks that
            // minBaseline is no larger than maxBaseline.
            @XmlAttribute(name = "minBaseline", required = true)
            protected double minBaseline;
            @XmlAttribute(name = "isVLBIConfiguration")
            protected Boolean isVLBIConfiguration;
            @XmlAttribute(name = "isDGCConfiguration")
            protected Boolean isDGCConfiguration;
            // The published angular resolution and maximum recoverable scale at 100 GHz, in arcsec.
            @XmlAttribute(name = "angularResolution")
            protected double angularResolution;
            @XmlAttribute(name = "maxRecoverableScale")
            protected double maxRecoverableScale;

            public double getAngularResolution() {
                return angularResolution;
            }

            public double getMaxRecoverableScale() {
                return maxRecoverableScale;
            }

            /**
             * This is a reference to information about the properties of the ALMA array multiplier.
             * 
             * Gets the value of the arrayMultiplier property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the arrayMultiplier property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getArrayMultiplier().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ArrayMultiplierType }
             * 
             * 
             */
            public List<ArrayMultiplierType> getArrayMultiplier() {
                // Created on first access, so this getter never returns null; the schema asks for
                // at least one ArrayMultiplier, but nothing here checks that the list is
                // non-empty.
                if (arrayMultiplier == null) {
                    arrayMultiplier = new ArrayList<ArrayMultiplierType>();
                }
                // The stored list itself is returned, so callers edit this configuration's
                // multipliers in place.
                return this.arrayMultiplier;
            }

            /**
             * Gets the value of the phaseCalConeSearchSeparation property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the phaseCalConeSearchSeparation property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getPhaseCalConeSearchSeparation().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link PhaseCalConeSeparation }
             * 
             * 
             */
            public List<PhaseCalConeSeparation> getPhaseCalConeSearchSeparation() {
                // Created on first access; PhaseCalConeSearchSeparation may occur zero times, so
                // an empty list is valid content.
                if (phaseCalConeSearchSeparation == null) {
                    phaseCalConeSearchSeparation = new ArrayList<PhaseCalConeSeparation>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.phaseCalConeSearchSeparation;
            }

            /**
             * Gets the value of the configurationType property.
             * 
             * @return
             *         possible object is {@link ArrayConfigurationType }
             * 
             */
            public ArrayConfigurationType getConfigurationType() {
                return configurationType;
            }

            /**
             * Sets the value of the configurationType property.
             * 
             * @param value
             *            allowed object is {@link ArrayConfigurationType }
             * 
             */
            public void setConfigurationType(ArrayConfigurationType value) {
                this.configurationType = value;
            }

            /**
             * Gets the value of the validReceiverBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the validReceiverBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getValidReceiverBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Integer }
             * 
             * 
             */
            public List<Integer> getValidReceiverBand() {
                // Created on first access; an empty list means no ValidReceiverBand elements were
                // given, which the schema allows.
                if (validReceiverBand == null) {
                    // Entries are written as xs:nonNegativeInteger, but the list accepts any
                    // Integer, including negative values or null, without a check.
                    validReceiverBand = new ArrayList<Integer>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.validReceiverBand;
            }

            /**
             * Gets the value of the solarCompatibleReceiverBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the solarCompatibleReceiverBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getSolarCompatibleReceiverBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Integer }
             * 
             * 
             */
            public List<Integer> getSolarCompatibleReceiverBand() {
                // Created on first access; an empty list means the XML named no solar-compatible
                // bands, which the schema allows.
                if (solarCompatibleReceiverBand == null) {
                    solarCompatibleReceiverBand = new ArrayList<Integer>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.solarCompatibleReceiverBand;
            }

            /**
             * Gets the value of the configurationNumber property.
             * 
             */
            public int getConfigurationNumber() {
                return configurationNumber;
            }

            /**
             * Sets the value of the configurationNumber property.
             * 
             */
            public void setConfigurationNumber(int value) {
                // Any int is accepted; the class does not check that configuration numbers are
                // unique within ArrayConfigurations.
                this.configurationNumber = value;
            }

            /**
             * Gets the value of the isJointProposalsOnly property.
             * 
             * @return
             *         possible object is {@link Boolean }
             * 
             */
            public boolean isIsJointProposalsOnly() {
                // An absent isJointProposalsOnly attribute reads as false, so only an explicit
                // "true" in the XML restricts a configuration to joint proposals.
                if (isJointProposalsOnly == null) {
                    return false;
                } else {
                    return isJointProposalsOnly;
                }
            }

            /**
             * Sets the value of the isJointProposalsOnly property.
             * 
             * @param value
             *            allowed object is {@link Boolean }
             * 
             */
            public void setIsJointProposalsOnly(Boolean value) {
                // Null clears the attribute, so it is left out when marshalled and the getter
                // falls back to false; the boxed field is what lets "unset" differ from an
                // explicit false.
                this.isJointProposalsOnly = value;
            }

            /**
             * Gets the value of the isEnabled property.
             * 
             * @return
             *         possible object is {@link Boolean }
             * 
             */
            public boolean isIsEnabled() {
                // An absent isEnabled attribute reads as true, unlike every other optional flag in
                // this class, which reads as false; callers that test isIsEnabled() therefore
                // treat a configuration with no attribute as enabled.
                if (isEnabled == null) {
                    return true;
                } else {
                    return isEnabled;
                }
            }

            /**
             * Sets the value of the isEnabled property.
             * 
             * @param value
             *            allowed object is {@link Boolean }
             * 
             */
            public void setIsEnabled(Boolean value) {
                // Passing null removes the attribute on the next marshal and makes isIsEnabled()
                // fall back to true, so null and Boolean.FALSE are not interchangeable here.
                this.isEnabled = value;
            }

            /**
             * Gets the value of the isACAAllowed property.
             * 
             */
            public boolean isIsACAAllowed() {
                return isACAAllowed;
            }

            /**
             * Sets the value of the isACAAllowed property.
             * 
             */
            public void setIsACAAllowed(boolean value) {
                // Required attribute with no null state; false is always written.
                this.isACAAllowed = value;
            }

            /**
             * Gets the value of the configurationName property.
             * 
             * @return
             *         possible object is {@link String }
             * 
             */
            public String getConfigurationName() {
                return configurationName;
            }

            /**
             * Sets the value of the configurationName property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setConfigurationName(String value) {
                this.configurationName = value;
            }

            /**
             * Gets the value of the isLongBaselineConfiguration property.
             * 
             * @return
             *         possible object is {@link Boolean }
             * 
             */
            public boolean isIsLongBaselineConfiguration() {
                // An absent attribute reads as false, so a configuration counts as long-baseline
                // only when the XML says so.
                if (isLongBaselineConfiguration == null) {
                    return false;
                } else {
                    return isLongBaselineConfiguration;
                }
            }

            /**
             * Sets the value of the isLongBaselineConfiguration property.
             * 
             * @param value
             *            allowed object is {@link Boolean }
             * 
             */
            public void setIsLongBaselineConfiguration(Boolean value) {
                // Null clears the attribute and restores the false default; it is then omitted
                // from marshalled output.
                this.isLongBaselineConfiguration = value;
            }

            /**
             * Gets the value of the isShadowingAdjusted property.
             * 
             * @return
             *         possible object is {@link Boolean }
             * 
             */
            public boolean isIsShadowingAdjusted() {
                // An absent attribute reads as false, so shadowing is treated as unadjusted unless
                // the XML states otherwise.
                if (isShadowingAdjusted == null) {
                    return false;
                } else {
                    return isShadowingAdjusted;
                }
            }

            /**
             * Sets the value of the isShadowingAdjusted property.
             * 
             * @param value
             *            allowed object is {@link Boolean }
             * 
             */
            public void setIsShadowingAdjusted(Boolean value) {
                // Null clears the attribute and restores the false default.
                this.isShadowingAdjusted = value;
            }

            /**
             * Gets the value of the compactConfiguration property.
             * 
             * @return
             *         possible object is {@link String }
             * 
             */
            public String getCompactConfiguration() {
                return compactConfiguration;
            }

            /**
             * Sets the value of the compactConfiguration property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setCompactConfiguration(String value) {
                this.compactConfiguration = value;
            }

            /**
             * Gets the value of the maxBaseline property.
             * 
             */
            public double getMaxBaseline() {
                return maxBaseline;
            }

            /**
             * Sets the value of the maxBaseline property.
             * 
             */
            public void setMaxBaseline(double value) {
                // Any double is accepted, including negative values or NaN, which would then be
                // marshalled as they stand.
                this.maxBaseline = value;
            }

            /**
             * Gets the value of the minBaseline property.
             * 
             */
            public double getMinBaseline() {
                return minBaseline;
            }

            /**
             * Sets the value of the minBaseline property.
             * 
             */
            public void setMinBaseline(double value) {
                // Any double is accepted, with no check against maxBaseline.
                this.minBaseline = value;
            }

            /**
             * Gets the value of the isVLBIConfiguration property.
             * 
             * @return
             *         possible object is {@link Boolean }
             * 
             */
            public boolean isIsVLBIConfiguration() {
                // An absent attribute reads as false.
                if (isVLBIConfiguration == null) {
                    return false;
                } else {
                    return isVLBIConfiguration;
                }
            }

            /**
             * Sets the value of the isVLBIConfiguration property.
             * 
             * @param value
             *            allowed object is {@link Boolean }
             * 
             */
            public void setIsVLBIConfiguration(Boolean value) {
                // Null clears the attribute and restores the false default.
                this.isVLBIConfiguration = value;
            }

            /**
             * Gets the value of the isDGCConfiguration property.
             * 
             * @return
             *         possible object is {@link Boolean }
             * 
             */
            public boolean isIsDGCConfiguration() {
                // An absent attribute reads as false.
                if (isDGCConfiguration == null) {
                    return false;
                } else {
                    return isDGCConfiguration;
                }
            }

            /**
             * Sets the value of the isDGCConfiguration property.
             * 
             * @param value
             *            allowed object is {@link Boolean }
             * 
             */
            public void setIsDGCConfiguration(Boolean value) {
                // Null clears the attribute and restores the false default.
                this.isDGCConfiguration = value;
            }

        }

    }


    /**
     * This is the schedule block configuration described.
     * 
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{OTConfiguration}TPAmpCalSBBands" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "tpAmpCalSBBands"
    })
    public static class ScheduleBlockConfiguration {

        // May be null even when ScheduleBlockConfiguration is present, because TPAmpCalSBBands is
        // optional.
        @XmlElement(name = "TPAmpCalSBBands", namespace = "OTConfiguration")
        protected OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands tpAmpCalSBBands;

        /**
         * Gets the value of the tpAmpCalSBBands property.
         * 
         * @return
         *         possible object is {@link OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands }
         * 
         */
        public OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands getTPAmpCalSBBands() {
            return tpAmpCalSBBands;
        }

        /**
         * Sets the value of the tpAmpCalSBBands property.
         * 
         * @param value
         *            allowed object is {@link OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands }
         * 
         */
        public void setTPAmpCalSBBands(OTConfiguration.ScheduleBlockConfiguration.TPAmpCalSBBands value) {
            this.tpAmpCalSBBands = value;
        }


        /**
         * This is a reference to information about the receiver bands
         * for auto-generated calibration sub of ALMA array multiplier.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}ReceiverBand" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "receiverBand"
        })
        public static class TPAmpCalSBBands {

            @XmlElement(name = "ReceiverBand", namespace = "OTConfiguration", type = Integer.class)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected List<Integer> receiverBand;

            /**
             * Gets the value of the receiverBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the receiverBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getReceiverBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link Integer }
             * 
             * 
             */
            public List<Integer> getReceiverBand() {
                // Created on first access; ReceiverBand may occur zero times, so an empty list is
                // valid.
                if (receiverBand == null) {
                    receiverBand = new ArrayList<Integer>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.receiverBand;
            }

        }

    }


    /**
     * These are references to information about the properties of the ALMA array configurations.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{OTConfiguration}Configuration" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "configuration"
    })
    public static class Shadowing {

        @XmlElement(name = "Configuration", namespace = "OTConfiguration", required = true)
        protected List<String> configuration;

        /**
         * Gets the value of the configuration property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
         * you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the configuration property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         *    getConfiguration().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link String }
         * 
         * 
         */
        public List<String> getConfiguration() {
            // Created on first access, so this getter never returns null; the schema asks for at
            // least one Configuration, but an empty list is not rejected here.
            if (configuration == null) {
                configuration = new ArrayList<String>();
            }
            // The stored list itself is returned, so callers edit the shadowing configuration
            // names in place.
            return this.configuration;
        }

    }


    /**
     * This is the XML attribute container for site specific features.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{OTConfiguration}ObservatoryName"/>
     *         &lt;element ref="{OTConfiguration}ObservatoryLatitude"/>
     *         &lt;element ref="{OTConfiguration}ObservatoryLongitude"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "observatoryName",
        "observatoryLatitude",
        "observatoryLongitude"
    })
    public static class SiteCharacteristics {

        @XmlElement(name = "ObservatoryName", namespace = "OTConfiguration", required = true)
        protected String observatoryName;
        // Primitive double without required=true, so a missing ObservatoryLatitude element reads
        // as 0.0 and cannot be told apart from an explicit zero.
        @XmlElement(name = "ObservatoryLatitude", namespace = "OTConfiguration")
        protected double observatoryLatitude;
        // Primitive double, so a missing ObservatoryLongitude element reads as 0.0.
        @XmlElement(name = "ObservatoryLongitude", namespace = "OTConfiguration")
        protected double observatoryLongitude;

        /**
         * Gets the value of the observatoryName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getObservatoryName() {
            return observatoryName;
        }

        /**
         * Sets the value of the observatoryName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setObservatoryName(String value) {
            this.observatoryName = value;
        }

        /**
         * Gets the value of the observatoryLatitude property.
         * 
         */
        public double getObservatoryLatitude() {
            return observatoryLatitude;
        }

        /**
         * Sets the value of the observatoryLatitude property.
         * 
         */
        public void setObservatoryLatitude(double value) {
            this.observatoryLatitude = value;
        }

        /**
         * Gets the value of the observatoryLongitude property.
         * 
         */
        public double getObservatoryLongitude() {
            return observatoryLongitude;
        }

        /**
         * Sets the value of the observatoryLongitude property.
         * 
         */
        public void setObservatoryLongitude(double value) {
            this.observatoryLongitude = value;
        }

    }


    /**
     * This is the XML attribute container for telescope specific features.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{OTConfiguration}NoOf12mAntennas"/>
     *         &lt;element ref="{OTConfiguration}NoOf7mAntennas"/>
     *         &lt;element ref="{OTConfiguration}NoOfTPAntennas"/>
     *         &lt;element ref="{OTConfiguration}AntennaBandAssignment"/>
     *         &lt;element ref="{OTConfiguration}AntennaBandAssignmentForDataRates"/>
     *         &lt;element ref="{OTConfiguration}ElevationLimit"/>
     *         &lt;element ref="{OTConfiguration}StandardObservingModeList"/>
     *         &lt;element ref="{OTConfiguration}StandardHolographyFrequencies"/>
     *         &lt;element ref="{OTConfiguration}AvailableReceiverBands"/>
     *         &lt;element ref="{OTConfiguration}AvailableCorrelatorModes"/>
     *         &lt;element ref="{OTConfiguration}MaxNumberSPWs"/>
     *         &lt;element ref="{OTConfiguration}MinElevationWarning"/>
     *         &lt;element ref="{OTConfiguration}MaxElevationWarning"/>
     *         &lt;element ref="{OTConfiguration}MinElevationWarningThreshold"/>
     *         &lt;element ref="{OTConfiguration}FullPolarisationAllowed"/>
     *         &lt;element ref="{OTConfiguration}FullPolarisationRestricted"/>
     *         &lt;element ref="{OTConfiguration}StandardContinuumLO1Frequencies"/>
     *         &lt;element ref="{OTConfiguration}StandardContinuumLO1PolarisationFrequencies"/>
     *         &lt;element ref="{OTConfiguration}StandardVLBIFrequencies"/>
     *         &lt;element ref="{OTConfiguration}NonStandardSingleContinuumFrequencies"/>
     *         &lt;element ref="{OTConfiguration}VLBIPhaserFrequencies"/>
     *         &lt;element ref="{OTConfiguration}SpectralScanReceiverBands"/>
     *         &lt;element ref="{OTConfiguration}DGCB2BReceiverBands"/>
     *         &lt;element ref="{OTConfiguration}SolarBands"/>
     *         &lt;element ref="{OTConfiguration}InterferometricReferenceOffsets"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "noOf12MAntennas",
        "noOf7MAntennas",
        "noOfTPAntennas",
        "antennaBandAssignment",
        "antennaBandAssignmentForDataRates",
        "elevationLimit",
        "standardObservingModeList",
        "standardHolographyFrequencies",
        "availableReceiverBands",
        "availableCorrelatorModes",
        "maxNumberSPWs",
        "minElevationWarning",
        "maxElevationWarning",
        "minElevationWarningThreshold",
        "fullPolarisationAllowed",
        "fullPolarisationRestricted",
        "standardContinuumLO1Frequencies",
        "standardContinuumLO1PolarisationFrequencies",
        "standardVLBIFrequencies",
        "nonStandardSingleContinuumFrequencies",
        "vlbiPhaserFrequencies",
        "spectralScanReceiverBands",
        "dgcb2BReceiverBands",
        "solarBands",
        "interferometricReferenceOffsets"
    })
    public static class TelescopeCapabilities {

        // The schema types these counts as nonNegativeInteger, but the setters accept negative or
        // null BigInteger values without a check.
        @XmlElement(name = "NoOf12mAntennas", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noOf12MAntennas;
        @XmlElement(name = "NoOf7mAntennas", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noOf7MAntennas;
        @XmlElement(name = "NoOfTPAntennas", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noOfTPAntennas;
        @XmlElement(name = "AntennaBandAssignment", namespace = "OTConfiguration", required = true)
        protected AntennaAssignment antennaBandAssignment;
        @XmlElement(name = "AntennaBandAssignmentForDataRates", namespace = "OTConfiguration", required = true)
        protected AntennaAssignment antennaBandAssignmentForDataRates;
        @XmlElement(name = "ElevationLimit", namespace = "OTConfiguration", required = true)
        protected Angle elevationLimit;
        @XmlElement(name = "StandardObservingModeList", namespace = "OTConfiguration", required = true)
        protected String standardObservingModeList;
        @XmlElement(name = "StandardHolographyFrequencies", namespace = "OTConfiguration", required = true)
        protected FrequencyList standardHolographyFrequencies;
        @XmlElement(name = "AvailableReceiverBands", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.AvailableReceiverBands availableReceiverBands;
        @XmlElement(name = "AvailableCorrelatorModes", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes availableCorrelatorModes;
        // Written as xs:positiveInteger; zero or negative values are not rejected by the setter.
        @XmlElement(name = "MaxNumberSPWs", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger maxNumberSPWs;
        @XmlElement(name = "MinElevationWarning", namespace = "OTConfiguration", required = true)
        protected Angle minElevationWarning;
        @XmlElement(name = "MaxElevationWarning", namespace = "OTConfiguration", required = true)
        protected Angle maxElevationWarning;
        @XmlElement(name = "MinElevationWarningThreshold", namespace = "OTConfiguration", required = true)
        protected Angle minElevationWarningThreshold;
        // Primitive boolean, so a missing element reads as false.
        @XmlElement(name = "FullPolarisationAllowed", namespace = "OTConfiguration")
        protected boolean fullPolarisationAllowed;
        // Primitive boolean, so a missing element reads as false.
        @XmlElement(name = "FullPolarisationRestricted", namespace = "OTConfiguration")
        protected boolean fullPolarisationRestricted;
        @XmlElement(name = "StandardContinuumLO1Frequencies", namespace = "OTConfiguration", required = true)
        protected FrequencyList standardContinuumLO1Frequencies;
        @XmlElement(name = "StandardContinuumLO1PolarisationFrequencies", namespace = "OTConfiguration", required = true)
        protected FrequencyList standardContinuumLO1PolarisationFrequencies;
        @XmlElement(name = "StandardVLBIFrequencies", namespace = "OTConfiguration", required = true)
        protected VLBIFrequencyBands standardVLBIFrequencies;
        @XmlElement(name = "NonStandardSingleContinuumFrequencies", namespace = "OTConfiguration", required = true)
        protected NonStandardSingleContinuumFrequencyBand nonStandardSingleContinuumFrequencies;
        @XmlElement(name = "VLBIPhaserFrequencies", namespace = "OTConfiguration", required = true)
        protected VLBIFrequencyBands vlbiPhaserFrequencies;
        @XmlElement(name = "SpectralScanReceiverBands", namespace = "OTConfiguration", required = true)
        protected SpectralScanBandsType spectralScanReceiverBands;
        @XmlElement(name = "DGCB2BReceiverBands", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands dgcb2BReceiverBands;
        @XmlElement(name = "SolarBands", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopeCapabilities.SolarBands solarBands;
        @XmlElement(name = "InterferometricReferenceOffsets", namespace = "OTConfiguration", required = true)
        protected InterferometricReferenceOffsetsType interferometricReferenceOffsets;

        /**
         * Gets the value of the noOf12MAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoOf12MAntennas() {
            return noOf12MAntennas;
        }

        /**
         * Sets the value of the noOf12MAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoOf12MAntennas(BigInteger value) {
            // Null is accepted and drops the required element from marshalled output.
            this.noOf12MAntennas = value;
        }

        /**
         * Gets the value of the noOf7MAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoOf7MAntennas() {
            return noOf7MAntennas;
        }

        /**
         * Sets the value of the noOf7MAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoOf7MAntennas(BigInteger value) {
            this.noOf7MAntennas = value;
        }

        /**
         * Gets the value of the noOfTPAntennas property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getNoOfTPAntennas() {
            return noOfTPAntennas;
        }

        /**
         * Sets the value of the noOfTPAntennas property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setNoOfTPAntennas(BigInteger value) {
            this.noOfTPAntennas = value;
        }

        /**
         * Gets the value of the antennaBandAssignment property.
         * 
         * @return
         *     possible object is
         *     {@link AntennaAssignment }
         *     
         */
        public AntennaAssignment getAntennaBandAssignment() {
            return antennaBandAssignment;
        }

        /**
         * Sets the value of the antennaBandAssignment property.
         * 
         * @param value
         *     allowed object is
         *     {@link AntennaAssignment }
         *     
         */
        public void setAntennaBandAssignment(AntennaAssignment value) {
            this.antennaBandAssignment = value;
        }

        /**
         * Gets the value of the antennaBandAssignmentForDataRates property.
         * 
         * @return
         *     possible object is
         *     {@link AntennaAssignment }
         *     
         */
        public AntennaAssignment getAntennaBandAssignmentForDataRates() {
            return antennaBandAssignmentForDataRates;
        }

        /**
         * Sets the value of the antennaBandAssignmentForDataRates property.
         * 
         * @param value
         *     allowed object is
         *     {@link AntennaAssignment }
         *     
         */
        public void setAntennaBandAssignmentForDataRates(AntennaAssignment value) {
            this.antennaBandAssignmentForDataRates = value;
        }

        /**
         * Gets the value of the elevationLimit property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getElevationLimit() {
            return elevationLimit;
        }

        /**
         * Sets the value of the elevationLimit property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setElevationLimit(Angle value) {
            this.elevationLimit = value;
        }

        /**
         * Gets the value of the standardObservingModeList property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getStandardObservingModeList() {
            return standardObservingModeList;
        }

        /**
         * Sets the value of the standardObservingModeList property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setStandardObservingModeList(String value) {
            this.standardObservingModeList = value;
        }

        /**
         * Gets the value of the standardHolographyFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getStandardHolographyFrequencies() {
            return standardHolographyFrequencies;
        }

        /**
         * Sets the value of the standardHolographyFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setStandardHolographyFrequencies(FrequencyList value) {
            this.standardHolographyFrequencies = value;
        }

        /**
         * Gets the value of the availableReceiverBands property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableReceiverBands }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.AvailableReceiverBands getAvailableReceiverBands() {
            return availableReceiverBands;
        }

        /**
         * Sets the value of the availableReceiverBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableReceiverBands }
         *     
         */
        public void setAvailableReceiverBands(OTConfiguration.TelescopeCapabilities.AvailableReceiverBands value) {
            this.availableReceiverBands = value;
        }

        /**
         * Gets the value of the availableCorrelatorModes property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes getAvailableCorrelatorModes() {
            return availableCorrelatorModes;
        }

        /**
         * Sets the value of the availableCorrelatorModes property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes }
         *     
         */
        public void setAvailableCorrelatorModes(OTConfiguration.TelescopeCapabilities.AvailableCorrelatorModes value) {
            this.availableCorrelatorModes = value;
        }

        /**
         * Gets the value of the maxNumberSPWs property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxNumberSPWs() {
            return maxNumberSPWs;
        }

        /**
         * Sets the value of the maxNumberSPWs property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxNumberSPWs(BigInteger value) {
            // No positivity check is made here; a zero or negative value would marshal as given.
            this.maxNumberSPWs = value;
        }

        /**
         * Gets the value of the minElevationWarning property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMinElevationWarning() {
            return minElevationWarning;
        }

        /**
         * Sets the value of the minElevationWarning property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMinElevationWarning(Angle value) {
            this.minElevationWarning = value;
        }

        /**
         * Gets the value of the maxElevationWarning property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxElevationWarning() {
            return maxElevationWarning;
        }

        /**
         * Sets the value of the maxElevationWarning property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxElevationWarning(Angle value) {
            this.maxElevationWarning = value;
        }

        /**
         * Gets the value of the minElevationWarningThreshold property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMinElevationWarningThreshold() {
            return minElevationWarningThreshold;
        }

        /**
         * Sets the value of the minElevationWarningThreshold property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMinElevationWarningThreshold(Angle value) {
            this.minElevationWarningThreshold = value;
        }

        /**
         * Gets the value of the fullPolarisationAllowed property.
         * 
         */
        public boolean isFullPolarisationAllowed() {
            return fullPolarisationAllowed;
        }

        /**
         * Sets the value of the fullPolarisationAllowed property.
         * 
         */
        public void setFullPolarisationAllowed(boolean value) {
            this.fullPolarisationAllowed = value;
        }

        /**
         * Gets the value of the fullPolarisationRestricted property.
         * 
         */
        public boolean isFullPolarisationRestricted() {
            return fullPolarisationRestricted;
        }

        /**
         * Sets the value of the fullPolarisationRestricted property.
         * 
         */
        public void setFullPolarisationRestricted(boolean value) {
            this.fullPolarisationRestricted = value;
        }

        /**
         * Gets the value of the standardContinuumLO1Frequencies property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getStandardContinuumLO1Frequencies() {
            return standardContinuumLO1Frequencies;
        }

        /**
         * Sets the value of the standardContinuumLO1Frequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setStandardContinuumLO1Frequencies(FrequencyList value) {
            this.standardContinuumLO1Frequencies = value;
        }

        /**
         * Gets the value of the standardContinuumLO1PolarisationFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link FrequencyList }
         *     
         */
        public FrequencyList getStandardContinuumLO1PolarisationFrequencies() {
            return standardContinuumLO1PolarisationFrequencies;
        }

        /**
         * Sets the value of the standardContinuumLO1PolarisationFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link FrequencyList }
         *     
         */
        public void setStandardContinuumLO1PolarisationFrequencies(FrequencyList value) {
            this.standardContinuumLO1PolarisationFrequencies = value;
        }

        /**
         * Gets the value of the standardVLBIFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public VLBIFrequencyBands getStandardVLBIFrequencies() {
            return standardVLBIFrequencies;
        }

        /**
         * Sets the value of the standardVLBIFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public void setStandardVLBIFrequencies(VLBIFrequencyBands value) {
            this.standardVLBIFrequencies = value;
        }

        /**
         * Gets the value of the nonStandardSingleContinuumFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link NonStandardSingleContinuumFrequencyBand }
         *     
         */
        public NonStandardSingleContinuumFrequencyBand getNonStandardSingleContinuumFrequencies() {
            return nonStandardSingleContinuumFrequencies;
        }

        /**
         * Sets the value of the nonStandardSingleContinuumFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link NonStandardSingleContinuumFrequencyBand }
         *     
         */
        public void setNonStandardSingleContinuumFrequencies(NonStandardSingleContinuumFrequencyBand value) {
            this.nonStandardSingleContinuumFrequencies = value;
        }

        /**
         * Gets the value of the vlbiPhaserFrequencies property.
         * 
         * @return
         *     possible object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public VLBIFrequencyBands getVLBIPhaserFrequencies() {
            return vlbiPhaserFrequencies;
        }

        /**
         * Sets the value of the vlbiPhaserFrequencies property.
         * 
         * @param value
         *     allowed object is
         *     {@link VLBIFrequencyBands }
         *     
         */
        public void setVLBIPhaserFrequencies(VLBIFrequencyBands value) {
            this.vlbiPhaserFrequencies = value;
        }

        /**
         * Gets the value of the spectralScanReceiverBands property.
         * 
         * @return
         *     possible object is
         *     {@link SpectralScanBandsType }
         *     
         */
        public SpectralScanBandsType getSpectralScanReceiverBands() {
            return spectralScanReceiverBands;
        }

        /**
         * Sets the value of the spectralScanReceiverBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link SpectralScanBandsType }
         *     
         */
        public void setSpectralScanReceiverBands(SpectralScanBandsType value) {
            this.spectralScanReceiverBands = value;
        }

        /**
         * Gets the value of the dgcb2BReceiverBands property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands getDGCB2BReceiverBands() {
            return dgcb2BReceiverBands;
        }

        /**
         * Sets the value of the dgcb2BReceiverBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands }
         *     
         */
        public void setDGCB2BReceiverBands(OTConfiguration.TelescopeCapabilities.DGCB2BReceiverBands value) {
            this.dgcb2BReceiverBands = value;
        }

        /**
         * Gets the value of the solarBands property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopeCapabilities.SolarBands }
         *     
         */
        public OTConfiguration.TelescopeCapabilities.SolarBands getSolarBands() {
            return solarBands;
        }

        /**
         * Sets the value of the solarBands property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopeCapabilities.SolarBands }
         *     
         */
        public void setSolarBands(OTConfiguration.TelescopeCapabilities.SolarBands value) {
            this.solarBands = value;
        }

        /**
         * Gets the value of the interferometricReferenceOffsets property.
         * 
         * @return
         *     possible object is
         *     {@link InterferometricReferenceOffsetsType }
         *     
         */
        public InterferometricReferenceOffsetsType getInterferometricReferenceOffsets() {
            return interferometricReferenceOffsets;
        }

        /**
         * Sets the value of the interferometricReferenceOffsets property.
         * 
         * @param value
         *     allowed object is
         *     {@link InterferometricReferenceOffsetsType }
         *     
         */
        public void setInterferometricReferenceOffsets(InterferometricReferenceOffsetsType value) {
            this.interferometricReferenceOffsets = value;
        }


        /**
         * These are references to information about the properties of the correlator modes.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}Mode" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "mode"
        })
        public static class AvailableCorrelatorModes {

            @XmlElement(name = "Mode", namespace = "OTConfiguration", required = true)
            @XmlSchemaType(name = "positiveInteger")
            protected List<BigInteger> mode;

            /**
             * Gets the value of the mode property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the mode property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getMode().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link BigInteger }
             * 
             * 
             */
            public List<BigInteger> getMode() {
                // Created on first access; entries are written as xs:positiveInteger, but the list
                // accepts zero, negative values or null without a check.
                if (mode == null) {
                    mode = new ArrayList<BigInteger>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.mode;
            }

        }


        /**
         * These are references to information about the properties of the receiver bands.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}Band" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "band"
        })
        public static class AvailableReceiverBands {

            @XmlElement(name = "Band", namespace = "OTConfiguration", required = true)
            @XmlSchemaType(name = "string")
            protected List<ValidBandTag> band;

            /**
             * Gets the value of the band property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the band property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ValidBandTag }
             * 
             * 
             */
            public List<ValidBandTag> getBand() {
                // Created on first access; the schema asks for at least one Band, but an empty
                // list is not rejected here.
                if (band == null) {
                    band = new ArrayList<ValidBandTag>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.band;
            }

        }


        /**
         * These are references to information about the properties of the bands used for D+G Cal.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}Band" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "band"
        })
        public static class DGCB2BReceiverBands {

            @XmlElement(name = "Band", namespace = "OTConfiguration", required = true)
            @XmlSchemaType(name = "string")
            protected List<ValidBandTag> band;

            /**
             * Gets the value of the band property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the band property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ValidBandTag }
             * 
             * 
             */
            public List<ValidBandTag> getBand() {
                // Created on first access; this list is separate from the one in
                // AvailableReceiverBands even though both use the Band element name.
                if (band == null) {
                    band = new ArrayList<ValidBandTag>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.band;
            }

        }


        /**
         * These are references to information about the properties of the solar bands.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}SolarBand" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "solarBand"
        })
        public static class SolarBands {

            @XmlElement(name = "SolarBand", namespace = "OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand> solarBand;

            /**
             * Gets the value of the solarBand property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the solarBand property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getSolarBand().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand }
             * 
             * 
             */
            public List<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand> getSolarBand() {
                // Created on first access, so this getter never returns null; an empty list
                // marshals as no SolarBand elements.
                if (solarBand == null) {
                    solarBand = new ArrayList<OTConfiguration.TelescopeCapabilities.SolarBands.SolarBand>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.solarBand;
            }


            /**
             * These are references to information about the properties of the solar band.
             * 
             * <p>
             * Java class for anonymous complex type.
             * 
             * <p>
             * The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{OTConfiguration}StandardFrequency"/>
             *         &lt;element ref="{OTConfiguration}t_int_scan"/>
             *         &lt;element ref="{OTConfiguration}t_tp_scan"/>
             *         &lt;element ref="{OTConfiguration}t_tp_scan_regional_mapping"/>
             *         &lt;element ref="{OTConfiguration}t_t_max"/>
             *         &lt;element ref="{OTConfiguration}standardSolarSamplingLength"/>
             *       &lt;/sequence>
             *       &lt;attribute name="band" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
             *       &lt;attribute name="isFullPolarizationEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "standardFrequency",
                "tIntScan",
                "tTpScan",
                "tTpScanRegionalMapping",
                "ttMax",
                "standardSolarSamplingLength"
            })
            public static class SolarBand {

                // Every SolarBand child is required by the schema, but each field stays null if
                // its element is missing when validation is off.
                @XmlElement(name = "StandardFrequency", namespace = "OTConfiguration", required = true)
                protected Frequency standardFrequency;
                @XmlElement(name = "t_int_scan", namespace = "OTConfiguration", required = true)
                protected OTTime tIntScan;
                @XmlElement(name = "t_tp_scan", namespace = "OTConfiguration", required = true)
                protected OTTime tTpScan;
                @XmlElement(name = "t_tp_scan_regional_mapping", namespace = "OTConfiguration", required = true)
                protected OTTime tTpScanRegionalMapping;
                @XmlElement(name = "t_t_max", namespace = "OTConfiguration", required = true)
                protected OTTime ttMax;
                // No element name is given, so the element is named after the field,
                // "standardSolarSamplingLength", in lower camel case unlike its siblings; renaming
                // the field changes the XML name.
                @XmlElement(namespace = "OTConfiguration", required = true)
                protected Angle standardSolarSamplingLength;
                // Primitive int, so a missing band attribute reads as 0.
                @XmlAttribute(name = "band", required = true)
                protected int band;
                @XmlAttribute(name = "isFullPolarizationEnabled")
                protected Boolean isFullPolarizationEnabled;

                /**
                 * Gets the value of the standardFrequency property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Frequency }
                 *     
                 */
                public Frequency getStandardFrequency() {
                    return standardFrequency;
                }

                /**
                 * Sets the value of the standardFrequency property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Frequency }
                 *     
                 */
                public void setStandardFrequency(Frequency value) {
                    this.standardFrequency = value;
                }

                /**
                 * Gets the value of the tIntScan property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTIntScan() {
                    return tIntScan;
                }

                /**
                 * Sets the value of the tIntScan property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTIntScan(OTTime value) {
                    this.tIntScan = value;
                }

                /**
                 * Gets the value of the tTpScan property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTTpScan() {
                    return tTpScan;
                }

                /**
                 * Sets the value of the tTpScan property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTTpScan(OTTime value) {
                    this.tTpScan = value;
                }

                /**
                 * Gets the value of the tTpScanRegionalMapping property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTTpScanRegionalMapping() {
                    return tTpScanRegionalMapping;
                }

                /**
                 * Sets the value of the tTpScanRegionalMapping property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTTpScanRegionalMapping(OTTime value) {
                    this.tTpScanRegionalMapping = value;
                }

                /**
                 * Gets the value of the ttMax property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link OTTime }
                 *     
                 */
                public OTTime getTTMax() {
                    return ttMax;
                }

                /**
                 * Sets the value of the ttMax property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link OTTime }
                 *     
                 */
                public void setTTMax(OTTime value) {
                    this.ttMax = value;
                }

                /**
                 * Gets the value of the standardSolarSamplingLength property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Angle }
                 *     
                 */
                public Angle getStandardSolarSamplingLength() {
                    return standardSolarSamplingLength;
                }

                /**
                 * Sets the value of the standardSolarSamplingLength property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Angle }
                 *     
                 */
                public void setStandardSolarSamplingLength(Angle value) {
                    this.standardSolarSamplingLength = value;
                }

                /**
                 * Gets the value of the band property.
                 * 
                 */
                public int getBand() {
                    return band;
                }

                /**
                 * Sets the value of the band property.
                 * 
                 */
                public void setBand(int value) {
                    // Any int is accepted; the class does not check that solar band numbers are
                    // unique.
                    this.band = value;
                }

                /**
                 * Gets the value of the isFullPolarizationEnabled property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Boolean }
                 *     
                 */
                public boolean isIsFullPolarizationEnabled() {
                    // An absent isFullPolarizationEnabled attribute reads as false, so a solar
                    // band allows full polarization only when the XML says so.
                    if (isFullPolarizationEnabled == null) {
                        return false;
                    } else {
                        return isFullPolarizationEnabled;
                    }
                }

                /**
                 * Sets the value of the isFullPolarizationEnabled property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Boolean }
                 *     
                 */
                public void setIsFullPolarizationEnabled(Boolean value) {
                    // Null clears the attribute and restores the false default; it is then omitted
                    // from marshalled output.
                    this.isFullPolarizationEnabled = value;
                }

            }

        }

    }


    /**
     * This is an XML attribute container which contains business rules for the observatory.
     * 
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{OTConfiguration}JointProposal"/>
     *         &lt;element ref="{OTConfiguration}isVLBISpectralLineEnabled"/>
     *         &lt;element ref="{OTConfiguration}NominalSBLength"/>
     *         &lt;element ref="{OTConfiguration}TPNominalSBLength"/>
     *         &lt;element ref="{OTConfiguration}IntegrationTimeForSolarSource"/>
     *         &lt;element ref="{OTConfiguration}TPMaxTOSPerSB"/>
     *         &lt;element ref="{OTConfiguration}DDTCycleNumber"/>
     *         &lt;element ref="{OTConfiguration}CycleNumber"/>
     *         &lt;element ref="{OTConfiguration}SupplementalCallEnabled"/>
     *         &lt;element ref="{OTConfiguration}SupplementalCallCycleNumber"/>
     *         &lt;element ref="{OTConfiguration}OnlineDGCCalibratorResolution"/>
     *         &lt;element ref="{OTConfiguration}ScienceCategories"/>
     *         &lt;element ref="{OTConfiguration}StandardProposalTypes"/>
     *         &lt;element ref="{OTConfiguration}ObservatoryProposalTypes"/>
     *         &lt;element ref="{OTConfiguration}MinTimeOnSource"/>
     *         &lt;element ref="{OTConfiguration}MaxNoOfPointings"/>
     *         &lt;element ref="{OTConfiguration}WarningNoOfPointings"/>
     *         &lt;element ref="{OTConfiguration}MaxTimeOfStandardProject"/>
     *         &lt;element ref="{OTConfiguration}MaxWordsInAbstract"/>
     *         &lt;element ref="{OTConfiguration}MaxCharactersInAbstract"/>
     *         &lt;element ref="{OTConfiguration}MaxCharactersInTJField"/>
     *         &lt;element ref="{OTConfiguration}MinCharactersInTJField"/>
     *         &lt;element ref="{OTConfiguration}MaxTextAreaCharacters"/>
     *         &lt;element ref="{OTConfiguration}MaxScienceCasePages"/>
     *         &lt;element ref="{OTConfiguration}MaxManagementPlanPages"/>
     *         &lt;element ref="{OTConfiguration}MaxScienceCasePagesLargeProgram"/>
     *         &lt;element ref="{OTConfiguration}MaxScienceGoals"/>
     *         &lt;element ref="{OTConfiguration}MaxTuningsPerScienceGoal"/>
     *         &lt;element ref="{OTConfiguration}MaxSourcesPerScienceGoal"/>
     *         &lt;element ref="{OTConfiguration}MaxConeDiameter"/>
     *         &lt;element ref="{OTConfiguration}MaxConeDiameterLongBaseline"/>
     *         &lt;element ref="{OTConfiguration}DataRateConstraints"/>
     *         &lt;element ref="{OTConfiguration}MinTimeOnSourcePerSB"/>
     *         &lt;element ref="{OTConfiguration}MinTimeForPolarisationSG"/>
     *         &lt;element ref="{OTConfiguration}MinAdvisedTimeMargin"/>
     *         &lt;element ref="{OTConfiguration}ScienceKeywords"/>
     *         &lt;element ref="{OTConfiguration}MinLargeProgramTimeWithSACA"/>
     *         &lt;element ref="{OTConfiguration}MinLargeProgramTimeNoSACA"/>
     *         &lt;element ref="{OTConfiguration}MaxPointingSeparationFromSourceCoordinate"/>
     *         &lt;element ref="{OTConfiguration}TJRequired"/>
     *         &lt;element ref="{OTConfiguration}SourceParametersRequired"/>
     *         &lt;element ref="{OTConfiguration}NominalTotalToScienceRatio"/>
     *         &lt;element ref="{OTConfiguration}NominalTotalToScienceRatioForMultipleTunings"/>
     *         &lt;element ref="{OTConfiguration}NominalTotalToScienceRatioForFullPolarization"/>
     *         &lt;element ref="{OTConfiguration}NominalTotalToScienceRatioForACA7m"/>
     *         &lt;element ref="{OTConfiguration}NominalTotalToScienceRatioForWalsh"/>
     *         &lt;element ref="{OTConfiguration}NominalTotalToScienceRatioForDGC"/>
     *         &lt;element ref="{OTConfiguration}TPSpectralScanConfiguration"/>
     *         &lt;element ref="{OTConfiguration}ACA7mToTPTwoBitScalingFactor"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "jointProposal",
        "isVLBISpectralLineEnabled",
        "nominalSBLength",
        "tpNominalSBLength",
        "integrationTimeForSolarSource",
        "tpMaxTOSPerSB",
        "ddtCycleNumber",
        "cycleNumber",
        "supplementalCallEnabled",
        "supplementalCallCycleNumber",
        "onlineDGCCalibratorResolution",
        "scienceCategories",
        "standardProposalTypes",
        "observatoryProposalTypes",
        "minTimeOnSource",
        "maxNoOfPointings",
        "warningNoOfPointings",
        "maxTimeOfStandardProject",
        "maxWordsInAbstract",
        "maxCharactersInAbstract",
        "maxCharactersInTJField",
        "minCharactersInTJField",
        "maxTextAreaCharacters",
        "maxScienceCasePages",
        "maxManagementPlanPages",
        "maxScienceCasePagesLargeProgram",
        "maxScienceGoals",
        "maxTuningsPerScienceGoal",
        "maxSourcesPerScienceGoal",
        "maxConeDiameter",
        "maxConeDiameterLongBaseline",
        "dataRateConstraints",
        "minTimeOnSourcePerSB",
        "minTimeForPolarisationSG",
        "minAdvisedTimeMargin",
        "scienceKeywords",
        "minLargeProgramTimeWithSACA",
        "minLargeProgramTimeNoSACA",
        "maxPointingSeparationFromSourceCoordinate",
        "tjRequired",
        "sourceParametersRequired",
        "nominalTotalToScienceRatio",
        "nominalTotalToScienceRatioForMultipleTunings",
        "nominalTotalToScienceRatioForFullPolarization",
        "nominalTotalToScienceRatioForACA7M",
        "nominalTotalToScienceRatioForWalsh",
        "nominalTotalToScienceRatioForDGC",
        "tpSpectralScanConfiguration",
        "aca7MToTPTwoBitScalingFactor"
    })
    public static class TelescopePolicies {

        // TelescopePolicies elements are written in the propOrder above; adding a field requires
        // adding its name there, or the JAXB context will not build.
        @XmlElement(name = "JointProposal", namespace = "OTConfiguration", required = true)
        protected JointProposal jointProposal;
        // No element name is given, so the XML name is the field name "isVLBISpectralLineEnabled";
        // primitive boolean, so a missing element reads as false.
        @XmlElement(namespace = "OTConfiguration")
        protected boolean isVLBISpectralLineEnabled;
        @XmlElement(name = "NominalSBLength", namespace = "OTConfiguration", required = true)
        protected OTTime nominalSBLength;
        @XmlElement(name = "TPNominalSBLength", namespace = "OTConfiguration", required = true)
        protected OTTime tpNominalSBLength;
        @XmlElement(name = "IntegrationTimeForSolarSource", namespace = "OTConfiguration", required = true)
        protected OTTime integrationTimeForSolarSource;
        @XmlElement(name = "TPMaxTOSPerSB", namespace = "OTConfiguration", required = true)
        protected OTTime tpMaxTOSPerSB;
        // Cycle numbers are kept as free strings; nothing here parses or checks their format.
        @XmlElement(name = "DDTCycleNumber", namespace = "OTConfiguration", required = true)
        protected String ddtCycleNumber;
        @XmlElement(name = "CycleNumber", namespace = "OTConfiguration", required = true)
        protected String cycleNumber;
        // Primitive boolean, so a missing element reads as false.
        @XmlElement(name = "SupplementalCallEnabled", namespace = "OTConfiguration")
        protected boolean supplementalCallEnabled;
        @XmlElement(name = "SupplementalCallCycleNumber", namespace = "OTConfiguration", required = true)
        protected String supplementalCallCycleNumber;
        // Primitive boolean, so a missing element reads as false.
        @XmlElement(name = "OnlineDGCCalibratorResolution", namespace = "OTConfiguration")
        protected boolean onlineDGCCalibratorResolution;
        @XmlElement(name = "ScienceCategories", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.ScienceCategories scienceCategories;
        @XmlElement(name = "StandardProposalTypes", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.StandardProposalTypes standardProposalTypes;
        @XmlElement(name = "ObservatoryProposalTypes", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.ObservatoryProposalTypes observatoryProposalTypes;
        @XmlElement(name = "MinTimeOnSource", namespace = "OTConfiguration", required = true)
        protected OTTime minTimeOnSource;
        // The schema types these limits as nonNegativeInteger, but the setters do not enforce it;
        // nothing here relates warningNoOfPointings to maxNoOfPointings.
        @XmlElement(name = "MaxNoOfPointings", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxNoOfPointings;
        @XmlElement(name = "WarningNoOfPointings", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger warningNoOfPointings;
        @XmlElement(name = "MaxTimeOfStandardProject", namespace = "OTConfiguration", required = true)
        protected OTTime maxTimeOfStandardProject;
        @XmlElement(name = "MaxWordsInAbstract", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxWordsInAbstract;
        @XmlElement(name = "MaxCharactersInAbstract", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxCharactersInAbstract;
        @XmlElement(name = "MaxCharactersInTJField", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxCharactersInTJField;
        // Nothing here checks that minCharactersInTJField is no larger than
        // maxCharactersInTJField.
        @XmlElement(name = "MinCharactersInTJField", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger minCharactersInTJField;
        @XmlElement(name = "MaxTextAreaCharacters", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxTextAreaCharacters;
        @XmlElement(name = "MaxScienceCasePages", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxScienceCasePages;
        @XmlElement(name = "MaxManagementPlanPages", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxManagementPlanPages;
        @XmlElement(name = "MaxScienceCasePagesLargeProgram", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxScienceCasePagesLargeProgram;
        @XmlElement(name = "MaxScienceGoals", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxScienceGoals;
        @XmlElement(name = "MaxTuningsPerScienceGoal", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxTuningsPerScienceGoal;
        @XmlElement(name = "MaxSourcesPerScienceGoal", namespace = "OTConfiguration", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger maxSourcesPerScienceGoal;
        @XmlElement(name = "MaxConeDiameter", namespace = "OTConfiguration", required = true)
        protected Angle maxConeDiameter;
        @XmlElement(name = "MaxConeDiameterLongBaseline", namespace = "OTConfiguration", required = true)
        protected Angle maxConeDiameterLongBaseline;
        @XmlElement(name = "DataRateConstraints", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.DataRateConstraints dataRateConstraints;
        @XmlElement(name = "MinTimeOnSourcePerSB", namespace = "OTConfiguration", required = true)
        protected OTTime minTimeOnSourcePerSB;
        @XmlElement(name = "MinTimeForPolarisationSG", namespace = "OTConfiguration", required = true)
        protected OTTime minTimeForPolarisationSG;
        @XmlElement(name = "MinAdvisedTimeMargin", namespace = "OTConfiguration", required = true)
        protected OTTime minAdvisedTimeMargin;
        @XmlElement(name = "ScienceKeywords", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.ScienceKeywords scienceKeywords;
        @XmlElement(name = "MinLargeProgramTimeWithSACA", namespace = "OTConfiguration", required = true)
        protected OTTime minLargeProgramTimeWithSACA;
        @XmlElement(name = "MinLargeProgramTimeNoSACA", namespace = "OTConfiguration", required = true)
        protected OTTime minLargeProgramTimeNoSACA;
        @XmlElement(name = "MaxPointingSeparationFromSourceCoordinate", namespace = "OTConfiguration", required = true)
        protected Angle maxPointingSeparationFromSourceCoordinate;
        // Primitive boolean, so a missing element reads as false.
        @XmlElement(name = "TJRequired", namespace = "OTConfiguration")
        protected boolean tjRequired;
        // Primitive boolean, so a missing element reads as false.
        @XmlElement(name = "SourceParametersRequired", namespace = "OTConfiguration")
        protected boolean sourceParametersRequired;
        // These ratios are primitive doubles without required=true, so a missing element reads as
        // 0.0; callers dividing by one of them would then divide by zero.
        @XmlElement(name = "NominalTotalToScienceRatio", namespace = "OTConfiguration")
        protected double nominalTotalToScienceRatio;
        @XmlElement(name = "NominalTotalToScienceRatioForMultipleTunings", namespace = "OTConfiguration")
        protected double nominalTotalToScienceRatioForMultipleTunings;
        @XmlElement(name = "NominalTotalToScienceRatioForFullPolarization", namespace = "OTConfiguration")
        protected double nominalTotalToScienceRatioForFullPolarization;
        @XmlElement(name = "NominalTotalToScienceRatioForACA7m", namespace = "OTConfiguration")
        protected double nominalTotalToScienceRatioForACA7M;
        @XmlElement(name = "NominalTotalToScienceRatioForWalsh", namespace = "OTConfiguration")
        protected double nominalTotalToScienceRatioForWalsh;
        @XmlElement(name = "NominalTotalToScienceRatioForDGC", namespace = "OTConfiguration")
        protected double nominalTotalToScienceRatioForDGC;
        @XmlElement(name = "TPSpectralScanConfiguration", namespace = "OTConfiguration", required = true)
        protected OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration tpSpectralScanConfiguration;
        // Primitive double, so a missing element reads as 0.0.
        @XmlElement(name = "ACA7mToTPTwoBitScalingFactor", namespace = "OTConfiguration")
        protected double aca7MToTPTwoBitScalingFactor;

        /**
         * Gets the value of the jointProposal property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.JointProposal }
         *     
         */
        public OTConfiguration.TelescopePolicies.JointProposal getJointProposal() {
            return jointProposal;
        }

        /**
         * Sets the value of the jointProposal property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.JointProposal }
         *     
         */
        public void setJointProposal(OTConfiguration.TelescopePolicies.JointProposal value) {
            this.jointProposal = value;
        }

        /**
         * Gets the value of the isVLBISpectralLineEnabled property.
         * 
         */
        public boolean isIsVLBISpectralLineEnabled() {
            return isVLBISpectralLineEnabled;
        }

        /**
         * Sets the value of the isVLBISpectralLineEnabled property.
         * 
         */
        public void setIsVLBISpectralLineEnabled(boolean value) {
            this.isVLBISpectralLineEnabled = value;
        }

        /**
         * Gets the value of the nominalSBLength property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getNominalSBLength() {
            return nominalSBLength;
        }

        /**
         * Sets the value of the nominalSBLength property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setNominalSBLength(OTTime value) {
            this.nominalSBLength = value;
        }

        /**
         * Gets the value of the tpNominalSBLength property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getTPNominalSBLength() {
            return tpNominalSBLength;
        }

        /**
         * Sets the value of the tpNominalSBLength property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setTPNominalSBLength(OTTime value) {
            this.tpNominalSBLength = value;
        }

        /**
         * Gets the value of the integrationTimeForSolarSource property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getIntegrationTimeForSolarSource() {
            return integrationTimeForSolarSource;
        }

        /**
         * Sets the value of the integrationTimeForSolarSource property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setIntegrationTimeForSolarSource(OTTime value) {
            this.integrationTimeForSolarSource = value;
        }

        /**
         * Gets the value of the tpMaxTOSPerSB property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getTPMaxTOSPerSB() {
            return tpMaxTOSPerSB;
        }

        /**
         * Sets the value of the tpMaxTOSPerSB property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setTPMaxTOSPerSB(OTTime value) {
            this.tpMaxTOSPerSB = value;
        }

        /**
         * Gets the value of the ddtCycleNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDDTCycleNumber() {
            return ddtCycleNumber;
        }

        /**
         * Sets the value of the ddtCycleNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDDTCycleNumber(String value) {
            this.ddtCycleNumber = value;
        }

        /**
         * Gets the value of the cycleNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCycleNumber() {
            return cycleNumber;
        }

        /**
         * Sets the value of the cycleNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCycleNumber(String value) {
            this.cycleNumber = value;
        }

        /**
         * Gets the value of the supplementalCallEnabled property.
         * 
         */
        public boolean isSupplementalCallEnabled() {
            return supplementalCallEnabled;
        }

        /**
         * Sets the value of the supplementalCallEnabled property.
         * 
         */
        public void setSupplementalCallEnabled(boolean value) {
            this.supplementalCallEnabled = value;
        }

        /**
         * Gets the value of the supplementalCallCycleNumber property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSupplementalCallCycleNumber() {
            return supplementalCallCycleNumber;
        }

        /**
         * Sets the value of the supplementalCallCycleNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSupplementalCallCycleNumber(String value) {
            this.supplementalCallCycleNumber = value;
        }

        /**
         * Gets the value of the onlineDGCCalibratorResolution property.
         * 
         */
        public boolean isOnlineDGCCalibratorResolution() {
            return onlineDGCCalibratorResolution;
        }

        /**
         * Sets the value of the onlineDGCCalibratorResolution property.
         * 
         */
        public void setOnlineDGCCalibratorResolution(boolean value) {
            this.onlineDGCCalibratorResolution = value;
        }

        /**
         * Gets the value of the scienceCategories property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceCategories }
         *     
         */
        public OTConfiguration.TelescopePolicies.ScienceCategories getScienceCategories() {
            return scienceCategories;
        }

        /**
         * Sets the value of the scienceCategories property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceCategories }
         *     
         */
        public void setScienceCategories(OTConfiguration.TelescopePolicies.ScienceCategories value) {
            this.scienceCategories = value;
        }

        /**
         * Gets the value of the standardProposalTypes property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
         *     
         */
        public OTConfiguration.TelescopePolicies.StandardProposalTypes getStandardProposalTypes() {
            return standardProposalTypes;
        }

        /**
         * Sets the value of the standardProposalTypes property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.StandardProposalTypes }
         *     
         */
        public void setStandardProposalTypes(OTConfiguration.TelescopePolicies.StandardProposalTypes value) {
            this.standardProposalTypes = value;
        }

        /**
         * Gets the value of the observatoryProposalTypes property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
         *     
         */
        public OTConfiguration.TelescopePolicies.ObservatoryProposalTypes getObservatoryProposalTypes() {
            return observatoryProposalTypes;
        }

        /**
         * Sets the value of the observatoryProposalTypes property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.ObservatoryProposalTypes }
         *     
         */
        public void setObservatoryProposalTypes(OTConfiguration.TelescopePolicies.ObservatoryProposalTypes value) {
            this.observatoryProposalTypes = value;
        }

        /**
         * Gets the value of the minTimeOnSource property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinTimeOnSource() {
            return minTimeOnSource;
        }

        /**
         * Sets the value of the minTimeOnSource property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinTimeOnSource(OTTime value) {
            this.minTimeOnSource = value;
        }

        /**
         * Gets the value of the maxNoOfPointings property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxNoOfPointings() {
            return maxNoOfPointings;
        }

        /**
         * Sets the value of the maxNoOfPointings property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxNoOfPointings(BigInteger value) {
            this.maxNoOfPointings = value;
        }

        /**
         * Gets the value of the warningNoOfPointings property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getWarningNoOfPointings() {
            return warningNoOfPointings;
        }

        /**
         * Sets the value of the warningNoOfPointings property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setWarningNoOfPointings(BigInteger value) {
            this.warningNoOfPointings = value;
        }

        /**
         * Gets the value of the maxTimeOfStandardProject property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMaxTimeOfStandardProject() {
            return maxTimeOfStandardProject;
        }

        /**
         * Sets the value of the maxTimeOfStandardProject property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMaxTimeOfStandardProject(OTTime value) {
            this.maxTimeOfStandardProject = value;
        }

        /**
         * Gets the value of the maxWordsInAbstract property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxWordsInAbstract() {
            return maxWordsInAbstract;
        }

        /**
         * Sets the value of the maxWordsInAbstract property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxWordsInAbstract(BigInteger value) {
            this.maxWordsInAbstract = value;
        }

        /**
         * Gets the value of the maxCharactersInAbstract property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxCharactersInAbstract() {
            return maxCharactersInAbstract;
        }

        /**
         * Sets the value of the maxCharactersInAbstract property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxCharactersInAbstract(BigInteger value) {
            this.maxCharactersInAbstract = value;
        }

        /**
         * Gets the value of the maxCharactersInTJField property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxCharactersInTJField() {
            return maxCharactersInTJField;
        }

        /**
         * Sets the value of the maxCharactersInTJField property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxCharactersInTJField(BigInteger value) {
            this.maxCharactersInTJField = value;
        }

        /**
         * Gets the value of the minCharactersInTJField property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMinCharactersInTJField() {
            return minCharactersInTJField;
        }

        /**
         * Sets the value of the minCharactersInTJField property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMinCharactersInTJField(BigInteger value) {
            this.minCharactersInTJField = value;
        }

        /**
         * Gets the value of the maxTextAreaCharacters property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxTextAreaCharacters() {
            return maxTextAreaCharacters;
        }

        /**
         * Sets the value of the maxTextAreaCharacters property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxTextAreaCharacters(BigInteger value) {
            this.maxTextAreaCharacters = value;
        }

        /**
         * Gets the value of the maxScienceCasePages property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxScienceCasePages() {
            return maxScienceCasePages;
        }

        /**
         * Sets the value of the maxScienceCasePages property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxScienceCasePages(BigInteger value) {
            this.maxScienceCasePages = value;
        }

        /**
         * Gets the value of the maxManagementPlanPages property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxManagementPlanPages() {
            return maxManagementPlanPages;
        }

        /**
         * Sets the value of the maxManagementPlanPages property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxManagementPlanPages(BigInteger value) {
            this.maxManagementPlanPages = value;
        }

        /**
         * Gets the value of the maxScienceCasePagesLargeProgram property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxScienceCasePagesLargeProgram() {
            return maxScienceCasePagesLargeProgram;
        }

        /**
         * Sets the value of the maxScienceCasePagesLargeProgram property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxScienceCasePagesLargeProgram(BigInteger value) {
            this.maxScienceCasePagesLargeProgram = value;
        }

        /**
         * Gets the value of the maxScienceGoals property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxScienceGoals() {
            return maxScienceGoals;
        }

        /**
         * Sets the value of the maxScienceGoals property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxScienceGoals(BigInteger value) {
            this.maxScienceGoals = value;
        }

        /**
         * Gets the value of the maxTuningsPerScienceGoal property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxTuningsPerScienceGoal() {
            return maxTuningsPerScienceGoal;
        }

        /**
         * Sets the value of the maxTuningsPerScienceGoal property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxTuningsPerScienceGoal(BigInteger value) {
            this.maxTuningsPerScienceGoal = value;
        }

        /**
         * Gets the value of the maxSourcesPerScienceGoal property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMaxSourcesPerScienceGoal() {
            return maxSourcesPerScienceGoal;
        }

        /**
         * Sets the value of the maxSourcesPerScienceGoal property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMaxSourcesPerScienceGoal(BigInteger value) {
            this.maxSourcesPerScienceGoal = value;
        }

        /**
         * Gets the value of the maxConeDiameter property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxConeDiameter() {
            return maxConeDiameter;
        }

        /**
         * Sets the value of the maxConeDiameter property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxConeDiameter(Angle value) {
            this.maxConeDiameter = value;
        }

        /**
         * Gets the value of the maxConeDiameterLongBaseline property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxConeDiameterLongBaseline() {
            return maxConeDiameterLongBaseline;
        }

        /**
         * Sets the value of the maxConeDiameterLongBaseline property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxConeDiameterLongBaseline(Angle value) {
            this.maxConeDiameterLongBaseline = value;
        }

        /**
         * Gets the value of the dataRateConstraints property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.DataRateConstraints }
         *     
         */
        public OTConfiguration.TelescopePolicies.DataRateConstraints getDataRateConstraints() {
            return dataRateConstraints;
        }

        /**
         * Sets the value of the dataRateConstraints property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.DataRateConstraints }
         *     
         */
        public void setDataRateConstraints(OTConfiguration.TelescopePolicies.DataRateConstraints value) {
            this.dataRateConstraints = value;
        }

        /**
         * Gets the value of the minTimeOnSourcePerSB property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinTimeOnSourcePerSB() {
            return minTimeOnSourcePerSB;
        }

        /**
         * Sets the value of the minTimeOnSourcePerSB property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinTimeOnSourcePerSB(OTTime value) {
            this.minTimeOnSourcePerSB = value;
        }

        /**
         * Gets the value of the minTimeForPolarisationSG property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinTimeForPolarisationSG() {
            return minTimeForPolarisationSG;
        }

        /**
         * Sets the value of the minTimeForPolarisationSG property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinTimeForPolarisationSG(OTTime value) {
            this.minTimeForPolarisationSG = value;
        }

        /**
         * Gets the value of the minAdvisedTimeMargin property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinAdvisedTimeMargin() {
            return minAdvisedTimeMargin;
        }

        /**
         * Sets the value of the minAdvisedTimeMargin property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinAdvisedTimeMargin(OTTime value) {
            this.minAdvisedTimeMargin = value;
        }

        /**
         * Gets the value of the scienceKeywords property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
         *     
         */
        public OTConfiguration.TelescopePolicies.ScienceKeywords getScienceKeywords() {
            return scienceKeywords;
        }

        /**
         * Sets the value of the scienceKeywords property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.ScienceKeywords }
         *     
         */
        public void setScienceKeywords(OTConfiguration.TelescopePolicies.ScienceKeywords value) {
            this.scienceKeywords = value;
        }

        /**
         * Gets the value of the minLargeProgramTimeWithSACA property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinLargeProgramTimeWithSACA() {
            return minLargeProgramTimeWithSACA;
        }

        /**
         * Sets the value of the minLargeProgramTimeWithSACA property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinLargeProgramTimeWithSACA(OTTime value) {
            this.minLargeProgramTimeWithSACA = value;
        }

        /**
         * Gets the value of the minLargeProgramTimeNoSACA property.
         * 
         * @return
         *     possible object is
         *     {@link OTTime }
         *     
         */
        public OTTime getMinLargeProgramTimeNoSACA() {
            return minLargeProgramTimeNoSACA;
        }

        /**
         * Sets the value of the minLargeProgramTimeNoSACA property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTTime }
         *     
         */
        public void setMinLargeProgramTimeNoSACA(OTTime value) {
            this.minLargeProgramTimeNoSACA = value;
        }

        /**
         * Gets the value of the maxPointingSeparationFromSourceCoordinate property.
         * 
         * @return
         *     possible object is
         *     {@link Angle }
         *     
         */
        public Angle getMaxPointingSeparationFromSourceCoordinate() {
            return maxPointingSeparationFromSourceCoordinate;
        }

        /**
         * Sets the value of the maxPointingSeparationFromSourceCoordinate property.
         * 
         * @param value
         *     allowed object is
         *     {@link Angle }
         *     
         */
        public void setMaxPointingSeparationFromSourceCoordinate(Angle value) {
            this.maxPointingSeparationFromSourceCoordinate = value;
        }

        /**
         * Gets the value of the tjRequired property.
         * 
         */
        public boolean isTJRequired() {
            return tjRequired;
        }

        /**
         * Sets the value of the tjRequired property.
         * 
         */
        public void setTJRequired(boolean value) {
            this.tjRequired = value;
        }

        /**
         * Gets the value of the sourceParametersRequired property.
         * 
         */
        public boolean isSourceParametersRequired() {
            return sourceParametersRequired;
        }

        /**
         * Sets the value of the sourceParametersRequired property.
         * 
         */
        public void setSourceParametersRequired(boolean value) {
            this.sourceParametersRequired = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatio property.
         * 
         */
        public double getNominalTotalToScienceRatio() {
            return nominalTotalToScienceRatio;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatio property.
         * 
         */
        public void setNominalTotalToScienceRatio(double value) {
            // Any double is accepted, including zero or negative values.
            this.nominalTotalToScienceRatio = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForMultipleTunings property.
         * 
         */
        public double getNominalTotalToScienceRatioForMultipleTunings() {
            return nominalTotalToScienceRatioForMultipleTunings;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForMultipleTunings property.
         * 
         */
        public void setNominalTotalToScienceRatioForMultipleTunings(double value) {
            this.nominalTotalToScienceRatioForMultipleTunings = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForFullPolarization property.
         * 
         */
        public double getNominalTotalToScienceRatioForFullPolarization() {
            return nominalTotalToScienceRatioForFullPolarization;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForFullPolarization property.
         * 
         */
        public void setNominalTotalToScienceRatioForFullPolarization(double value) {
            this.nominalTotalToScienceRatioForFullPolarization = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForACA7M property.
         * 
         */
        public double getNominalTotalToScienceRatioForACA7M() {
            return nominalTotalToScienceRatioForACA7M;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForACA7M property.
         * 
         */
        public void setNominalTotalToScienceRatioForACA7M(double value) {
            this.nominalTotalToScienceRatioForACA7M = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForWalsh property.
         * 
         */
        public double getNominalTotalToScienceRatioForWalsh() {
            return nominalTotalToScienceRatioForWalsh;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForWalsh property.
         * 
         */
        public void setNominalTotalToScienceRatioForWalsh(double value) {
            this.nominalTotalToScienceRatioForWalsh = value;
        }

        /**
         * Gets the value of the nominalTotalToScienceRatioForDGC property.
         * 
         */
        public double getNominalTotalToScienceRatioForDGC() {
            return nominalTotalToScienceRatioForDGC;
        }

        /**
         * Sets the value of the nominalTotalToScienceRatioForDGC property.
         * 
         */
        public void setNominalTotalToScienceRatioForDGC(double value) {
            this.nominalTotalToScienceRatioForDGC = value;
        }

        /**
         * Gets the value of the tpSpectralScanConfiguration property.
         * 
         * @return
         *     possible object is
         *     {@link OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration }
         *     
         */
        public OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration getTPSpectralScanConfiguration() {
            return tpSpectralScanConfiguration;
        }

        /**
         * Sets the value of the tpSpectralScanConfiguration property.
         * 
         * @param value
         *     allowed object is
         *     {@link OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration }
         *     
         */
        public void setTPSpectralScanConfiguration(OTConfiguration.TelescopePolicies.TPSpectralScanConfiguration value) {
            this.tpSpectralScanConfiguration = value;
        }

        /**
         * Gets the value of the aca7MToTPTwoBitScalingFactor property.
         * 
         */
        public double getACA7MToTPTwoBitScalingFactor() {
            return aca7MToTPTwoBitScalingFactor;
        }

        /**
         * Sets the value of the aca7MToTPTwoBitScalingFactor property.
         * 
         */
        public void setACA7MToTPTwoBitScalingFactor(double value) {
            // Any double is accepted; a missing element reads as 0.0.
            this.aca7MToTPTwoBitScalingFactor = value;
        }


        /**
         * Data rate constraints.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}DataRateConstraint" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "dataRateConstraint"
        })
        public static class DataRateConstraints {

            @XmlElement(name = "DataRateConstraint", namespace = "OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> dataRateConstraint;

            /**
             * Gets the value of the dataRateConstraint property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the dataRateConstraint property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getDataRateConstraint().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint }
             * 
             * 
             */
            public List<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint> getDataRateConstraint() {
                // Created on first access, so this getter never returns null; an empty list
                // marshals as no DataRateConstraint elements.
                if (dataRateConstraint == null) {
                    dataRateConstraint = new ArrayList<OTConfiguration.TelescopePolicies.DataRateConstraints.DataRateConstraint>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.dataRateConstraint;
            }


            /**
             * Data rate constraint.
             * 
             * <p>
             * Java class for anonymous complex type.
             * 
             * <p>
             * The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{OTConfiguration}Limit"/>
             *         &lt;element ref="{OTConfiguration}Array"/>
             *         &lt;element ref="{OTConfiguration}DataRateMBPS"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "limit",
                "array",
                "dataRateMBPS"
            })
            public static class DataRateConstraint {

                // Bound to an enum written as a string; an unmatched XML value leaves the field
                // null.
                @XmlElement(name = "Limit", namespace = "OTConfiguration", required = true)
                @XmlSchemaType(name = "string")
                protected DataRateLimitType limit;
                // Uses the same enum as ArrayConfiguration.configurationType.
                @XmlElement(name = "Array", namespace = "OTConfiguration", required = true)
                @XmlSchemaType(name = "string")
                protected ArrayConfigurationType array;
                // Primitive double, so a missing DataRateMBPS element reads as 0.0.
                @XmlElement(name = "DataRateMBPS", namespace = "OTConfiguration")
                protected double dataRateMBPS;

                /**
                 * Gets the value of the limit property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link DataRateLimitType }
                 *     
                 */
                public DataRateLimitType getLimit() {
                    return limit;
                }

                /**
                 * Sets the value of the limit property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link DataRateLimitType }
                 *     
                 */
                public void setLimit(DataRateLimitType value) {
                    this.limit = value;
                }

                /**
                 * Gets the value of the array property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link ArrayConfigurationType }
                 *     
                 */
                public ArrayConfigurationType getArray() {
                    return array;
                }

                /**
                 * Sets the value of the array property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link ArrayConfigurationType }
                 *     
                 */
                public void setArray(ArrayConfigurationType value) {
                    this.array = value;
                }

                /**
                 * Gets the value of the dataRateMBPS property.
                 * 
                 */
                public double getDataRateMBPS() {
                    return dataRateMBPS;
                }

                /**
                 * Sets the value of the dataRateMBPS property.
                 * 
                 */
                public void setDataRateMBPS(double value) {
                    // Any double is accepted, including negative values.
                    this.dataRateMBPS = value;
                }

            }

        }


        /**
         * This contains joint proposal partners.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}PartnerObservatory" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "partnerObservatory"
        })
        public static class JointProposal {

            @XmlElement(name = "PartnerObservatory", namespace = "OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory> partnerObservatory;

            /**
             * Gets the value of the partnerObservatory property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the partnerObservatory property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getPartnerObservatory().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory }
             * 
             * 
             */
            public List<OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory> getPartnerObservatory() {
                // Created on first access; the schema asks for at least one PartnerObservatory,
                // but an empty list is not rejected here.
                if (partnerObservatory == null) {
                    partnerObservatory = new ArrayList<OTConfiguration.TelescopePolicies.JointProposal.PartnerObservatory>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.partnerObservatory;
            }


            /**
             * This contains joint proposal partner.
             * 
             * <p>
             * Java class for anonymous complex type.
             * 
             * <p>
             * The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="observatory" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class PartnerObservatory {

                /**
                 * The attribute carries no namespace, unlike the elements in this class.
                 */
                @XmlAttribute(name = "observatory", required = true)
                protected String observatory;

                /**
                 * Gets the value of the observatory property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getObservatory() {
                    return observatory;
                }

                /**
                 * Sets the value of the observatory property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setObservatory(String value) {
                    this.observatory = value;
                }

            }

        }


        /**
         * These are references to information about the observatory proposal types.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}ProposalType" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "proposalType"
        })
        public static class ObservatoryProposalTypes {

            @XmlElement(name = "ProposalType", namespace = "OTConfiguration", required = true)
            protected List<ProposalType> proposalType;

            /**
             * Gets the value of the proposalType property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the proposalType property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getProposalType().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ProposalType }
             * 
             * 
             */
            public List<ProposalType> getProposalType() {
                // Created on first access; this list is independent of StandardProposalTypes,
                // although both hold ProposalType entries under the same element name.
                if (proposalType == null) {
                    proposalType = new ArrayList<ProposalType>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.proposalType;
            }

        }


        /**
         * These are references to information about the science categories.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}ScienceCategory" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "scienceCategory"
        })
        public static class ScienceCategories {

            @XmlElement(name = "ScienceCategory", namespace = "OTConfiguration", required = true)
            protected List<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory> scienceCategory;

            /**
             * Gets the value of the scienceCategory property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the scienceCategory property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getScienceCategory().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory }
             * 
             * 
             */
            public List<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory> getScienceCategory() {
                // Created on first access, so this getter never returns null.
                if (scienceCategory == null) {
                    scienceCategory = new ArrayList<OTConfiguration.TelescopePolicies.ScienceCategories.ScienceCategory>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.scienceCategory;
            }


            /**
             * This is a reference to information about a science category.
             * 
             * <p>
             * Java class for anonymous complex type.
             * 
             * <p>
             * The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;attribute name="index" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
             *       &lt;attribute name="category" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class ScienceCategory {

                /**
                 * Written as xs:nonNegativeInteger; the setter accepts negative or null values,
                 * and the class does not check that indexes are unique.
                 */
                @XmlAttribute(name = "index", required = true)
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger index;
                @XmlAttribute(name = "category", required = true)
                protected String category;

                /**
                 * Gets the value of the index property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getIndex() {
                    return index;
                }

                /**
                 * Sets the value of the index property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setIndex(BigInteger value) {
                    // Null drops the required attribute from marshalled output.
                    this.index = value;
                }

                /**
                 * Gets the value of the category property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getCategory() {
                    return category;
                }

                /**
                 * Sets the value of the category property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setCategory(String value) {
                    this.category = value;
                }

            }

        }


        /**
         * These are references to information about the ValidScienceKeywords and thesaurus.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}ScienceGroup" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "scienceGroup"
        })
        public static class ScienceKeywords {

            @XmlElement(name = "ScienceGroup", namespace = "OTConfiguration", required = true)
            protected List<ScienceKeywordGroup> scienceGroup;

            /**
             * Gets the value of the scienceGroup property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the scienceGroup property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getScienceGroup().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ScienceKeywordGroup }
             * 
             * 
             */
            public List<ScienceKeywordGroup> getScienceGroup() {
                // Created on first access, so this getter never returns null.
                if (scienceGroup == null) {
                    scienceGroup = new ArrayList<ScienceKeywordGroup>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.scienceGroup;
            }

        }


        /**
         * These are references to information about the standard proposal types.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}ProposalType" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "proposalType"
        })
        public static class StandardProposalTypes {

            @XmlElement(name = "ProposalType", namespace = "OTConfiguration", required = true)
            protected List<ProposalType> proposalType;

            /**
             * Gets the value of the proposalType property.
             * 
             * <p>
             * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification
             * you make to the returned list will be present inside the JAXB object. This is why there is not a
             * <CODE>set</CODE> method for the proposalType property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * 
             * <pre>
             *    getProposalType().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list {@link ProposalType }
             * 
             * 
             */
            public List<ProposalType> getProposalType() {
                // Created on first access; this list is independent of ObservatoryProposalTypes.
                if (proposalType == null) {
                    proposalType = new ArrayList<ProposalType>();
                }
                // The stored list itself is returned, so callers edit it in place.
                return this.proposalType;
            }

        }


        /**
         * This is an XML attribute container which contains TP Spectral Scan configuration.
         * 
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{OTConfiguration}TPMaxTOSPerSpectralScanSB"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "tpMaxTOSPerSpectralScanSB"
        })
        public static class TPSpectralScanConfiguration {

            // Required by the schema, but it stays null if the element is missing when validation
            // is off.
            @XmlElement(name = "TPMaxTOSPerSpectralScanSB", namespace = "OTConfiguration", required = true)
            protected OTTime tpMaxTOSPerSpectralScanSB;

            /**
             * Gets the value of the tpMaxTOSPerSpectralScanSB property.
             * 
             * @return
             *     possible object is
             *     {@link OTTime }
             *     
             */
            public OTTime getTPMaxTOSPerSpectralScanSB() {
                return tpMaxTOSPerSpectralScanSB;
            }

            /**
             * Sets the value of the tpMaxTOSPerSpectralScanSB property.
             * 
             * @param value
             *     allowed object is
             *     {@link OTTime }
             *     
             */
            public void setTPMaxTOSPerSpectralScanSB(OTTime value) {
                this.tpMaxTOSPerSpectralScanSB = value;
            }

        }

    }

}
