/*
 * A JAXB registry that creates the binding objects for batch-action documents and wraps single
 * element values in JAXBElement together with their XML name. The plain create methods return
 * fresh, empty instances. The element-wrapping methods pair a value with a QName in the empty
 * namespace and with the class that may contain it. JAXB uses these declarations to map the
 * name-keyed lists in SBUpdateParameters and TargetChange to and from XML. Those lists mix values
 * of different types, so the element name has to travel with each value. BatchActions is the one
 * global element and wraps the whole P2GBatchAction.
 */
package alma.obsprep.ot.scripting.bindings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _TargetChangeSearchradius_QNAME = new QName("", "searchradius");
    private final static QName _TargetChangeIntegrationtime_QNAME = new QName("", "integrationtime");
    private final static QName _TargetChangeCycletime_QNAME = new QName("", "cycletime");
    /**
     * These names belong to the SBUpdateParameters group. Together with the three above, they are
     * the only names that list and the TargetChange list accept.
     */
    private final static QName _SBUpdateParametersMaxwindvelocity_QNAME = new QName("", "maxwindvelocity");
    private final static QName _SBUpdateParametersSeeing_QNAME = new QName("", "seeing");
    private final static QName _SBUpdateParametersRepresentativecoordinates_QNAME = new QName("", "representativecoordinates");
    private final static QName _SBUpdateParametersRepresentativefrequency_QNAME = new QName("", "representativefrequency");
    private final static QName _SBUpdateParametersTarget_QNAME = new QName("", "target");
    private final static QName _SBUpdateParametersMinar_QNAME = new QName("", "minar");
    private final static QName _SBUpdateParametersRepresentativereceiverband_QNAME = new QName("", "representativereceiverband");
    private final static QName _SBUpdateParametersMaxar_QNAME = new QName("", "maxar");
    private final static QName _SBUpdateParametersPhasestability_QNAME = new QName("", "phasestability");
    private final static QName _SBUpdateParametersMaxha_QNAME = new QName("", "maxha");
    private final static QName _SBUpdateParametersMinha_QNAME = new QName("", "minha");
    private final static QName _SBUpdateParametersDescription_QNAME = new QName("", "description");
    private final static QName _SBUpdateParametersMaxpwvc_QNAME = new QName("", "maxpwvc");
    /**
     * This is the only name here that is not tied to a containing class.
     */
    private final static QName _BatchActions_QNAME = new QName("", "BatchActions");

    /**
     * JAXB creates the registry through this public no-argument constructor, so it must stay.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method returns a new empty object, and nothing is cached between calls. List
     * fields therefore start null and are built lazily by their getters.
     */
    public P2GBatchAction createP2GBatchAction() {
        return new P2GBatchAction();
    }

    public RegenerateSBAction createRegenerateSBAction() {
        return new RegenerateSBAction();
    }

    public UpdateOffsetAction createUpdateOffsetAction() {
        return new UpdateOffsetAction();
    }

    public EditSBSourceAction createEditSBSourceAction() {
        return new EditSBSourceAction();
    }
    
    public SBEditParameters createSBEditParameters() {
        return new SBEditParameters();
    }

    public VelocityType createVelocityType() {
        return new VelocityType();
    }

    public Angle createAngle() {
        return new Angle();
    }

    public Speed createSpeed() {
        return new Speed();
    }

    public Time createTime() {
        return new Time();
    }

    public CoordinatesType createCoordinatesType() {
        return new CoordinatesType();
    }

    public Frequency createFrequency() {
        return new Frequency();
    }

    public OffsetSBActionType createOffsetSBActionType() {
        return new OffsetSBActionType();
    }

    public OffsetType createOffsetType() {
        return new OffsetType();
    }

    public EditSBAction createEditSBAction() {
        return new EditSBAction();
    }

    public SBUpdateParameters createSBUpdateParameters() {
        return new SBUpdateParameters();
    }

    public TargetChange createTargetChange() {
        return new TargetChange();
    }

    public Length createLength() {
        return new Length();
    }

    public Coordinates createCoordinates() {
        return new Coordinates();
    }

    public ReceiverbandType createReceiverbandType() {
        return new ReceiverbandType();
    }

    /**
     * The scope means searchradius maps to Angle only inside TargetChange. For example, adding
     * createTargetChangeSearchradius(angle) to a TargetChange's list writes it as a searchradius
     * child of that target.
     */
    @XmlElementDecl(namespace = "", name = "searchradius", scope = TargetChange.class)
    public JAXBElement<Angle> createTargetChangeSearchradius(Angle value) {
        return new JAXBElement<Angle>(_TargetChangeSearchradius_QNAME, Angle.class, TargetChange.class, value);
    }

    /**
     * integrationtime and cycletime both carry a Time, so the QName passed here is all that tells
     * them apart. Using the wrong method writes the value under the other element.
     */
    @XmlElementDecl(namespace = "", name = "integrationtime", scope = TargetChange.class)
    public JAXBElement<Time> createTargetChangeIntegrationtime(Time value) {
        return new JAXBElement<Time>(_TargetChangeIntegrationtime_QNAME, Time.class, TargetChange.class, value);
    }

    @XmlElementDecl(namespace = "", name = "cycletime", scope = TargetChange.class)
    public JAXBElement<Time> createTargetChangeCycletime(Time value) {
        return new JAXBElement<Time>(_TargetChangeCycletime_QNAME, Time.class, TargetChange.class, value);
    }

    /**
     * The methods scoped to SBUpdateParameters build the only values allowed in its
     * descriptionOrMinhaOrMaxha list.
     */
    @XmlElementDecl(namespace = "", name = "maxwindvelocity", scope = SBUpdateParameters.class)
    public JAXBElement<Speed> createSBUpdateParametersMaxwindvelocity(Speed value) {
        return new JAXBElement<Speed>(_SBUpdateParametersMaxwindvelocity_QNAME, Speed.class, SBUpdateParameters.class, value);
    }

    /**
     * seeing, minar, maxar, phasestability, maxha and minha all wrap an Angle. Only the element
     * name separates them, for example a 1.0 Angle means different things under minha and under
     * maxha.
     */
    @XmlElementDecl(namespace = "", name = "seeing", scope = SBUpdateParameters.class)
    public JAXBElement<Angle> createSBUpdateParametersSeeing(Angle value) {
        return new JAXBElement<Angle>(_SBUpdateParametersSeeing_QNAME, Angle.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "representativecoordinates", scope = SBUpdateParameters.class)
    public JAXBElement<Coordinates> createSBUpdateParametersRepresentativecoordinates(Coordinates value) {
        return new JAXBElement<Coordinates>(_SBUpdateParametersRepresentativecoordinates_QNAME, Coordinates.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "representativefrequency", scope = SBUpdateParameters.class)
    public JAXBElement<Frequency> createSBUpdateParametersRepresentativefrequency(Frequency value) {
        return new JAXBElement<Frequency>(_SBUpdateParametersRepresentativefrequency_QNAME, Frequency.class, SBUpdateParameters.class, value);
    }

    /**
     * target nests a whole TargetChange, whose own Time and Angle elements are written inside this
     * target element.
     */
    @XmlElementDecl(namespace = "", name = "target", scope = SBUpdateParameters.class)
    public JAXBElement<TargetChange> createSBUpdateParametersTarget(TargetChange value) {
        return new JAXBElement<TargetChange>(_SBUpdateParametersTarget_QNAME, TargetChange.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "minar", scope = SBUpdateParameters.class)
    public JAXBElement<Angle> createSBUpdateParametersMinar(Angle value) {
        return new JAXBElement<Angle>(_SBUpdateParametersMinar_QNAME, Angle.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "representativereceiverband", scope = SBUpdateParameters.class)
    public JAXBElement<ReceiverbandType> createSBUpdateParametersRepresentativereceiverband(ReceiverbandType value) {
        return new JAXBElement<ReceiverbandType>(_SBUpdateParametersRepresentativereceiverband_QNAME, ReceiverbandType.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "maxar", scope = SBUpdateParameters.class)
    public JAXBElement<Angle> createSBUpdateParametersMaxar(Angle value) {
        return new JAXBElement<Angle>(_SBUpdateParametersMaxar_QNAME, Angle.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "phasestability", scope = SBUpdateParameters.class)
    public JAXBElement<Angle> createSBUpdateParametersPhasestability(Angle value) {
        return new JAXBElement<Angle>(_SBUpdateParametersPhasestability_QNAME, Angle.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "maxha", scope = SBUpdateParameters.class)
    public JAXBElement<Angle> createSBUpdateParametersMaxha(Angle value) {
        return new JAXBElement<Angle>(_SBUpdateParametersMaxha_QNAME, Angle.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "minha", scope = SBUpdateParameters.class)
    public JAXBElement<Angle> createSBUpdateParametersMinha(Angle value) {
        return new JAXBElement<Angle>(_SBUpdateParametersMinha_QNAME, Angle.class, SBUpdateParameters.class, value);
    }

    /**
     * description is the only element in the group whose value is a plain String rather than a
     * binding type.
     */
    @XmlElementDecl(namespace = "", name = "description", scope = SBUpdateParameters.class)
    public JAXBElement<String> createSBUpdateParametersDescription(String value) {
        return new JAXBElement<String>(_SBUpdateParametersDescription_QNAME, String.class, SBUpdateParameters.class, value);
    }

    @XmlElementDecl(namespace = "", name = "maxpwvc", scope = SBUpdateParameters.class)
    public JAXBElement<Length> createSBUpdateParametersMaxpwvc(Length value) {
        return new JAXBElement<Length>(_SBUpdateParametersMaxpwvc_QNAME, Length.class, SBUpdateParameters.class, value);
    }

    /**
     * With no scope, BatchActions is a global element, so it can be the root of a marshalled or
     * unmarshalled document.
     */
    @XmlElementDecl(namespace = "", name = "BatchActions")
    public JAXBElement<P2GBatchAction> createBatchActions(P2GBatchAction value) {
        // Passing null as the scope marks the element as global, which matches its declaration.
        return new JAXBElement<P2GBatchAction>(_BatchActions_QNAME, P2GBatchAction.class, null, value);
    }

}
