/*
 * Checks and applies batch requests that overwrite the field-centre coordinates of named field
 * sources in the scheduling blocks of archived projects. The constructor validates every request
 * straight away, so a malformed request fails before any project is fetched. startAction then
 * fetches each project and picks the SBs by UID, by name, or takes them all. It matches sources by
 * name and writes either sexagesimal RA/Dec converted to degrees or lat/lon in the stated unit
 * into reference entry zero, then stores the project.
 */
package alma.obsprep.ot.scripting;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.ot.scripting.bindings.CoordinateSystemType;
import alma.obsprep.ot.scripting.bindings.CoordinateType;
import alma.obsprep.ot.scripting.bindings.OffsetSBActionType;
import alma.obsprep.ot.scripting.bindings.OffsetType;
import alma.obsprep.ot.scripting.bindings.UpdateOffsetAction;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * A P2G action performer for updating field source offset coordinates.
 * Only the reference coordinate of the field source is updated.
 */
public class UpdateOffsetActionPerformer extends P2GXMLActionPerformer implements P2GActionInterface{
    
    /**
     * The request list given at construction. Both validateRequestedActions and startAction read
     * it, and it is never reassigned.
     */
    private final List<UpdateOffsetAction> updateOffsetActions;
    
    /**
     * Validation runs inside the constructor, so an instance exists only if every action passed.
     * Otherwise the InputParameterValidationException reaches the caller.
     */
    UpdateOffsetActionPerformer(@NonNull BatchOT batchOTHelper, @NonNull List<UpdateOffsetAction> tpOffsetActions, boolean isStrictUIDChecking) throws InputParameterValidationException{
        super(isStrictUIDChecking,batchOTHelper);

        actionName="<UpdateOffset>";
        this.updateOffsetActions=tpOffsetActions;
        
        validateRequestedActions();
    }
    



    /**
     * Look at each action and verify that
     * - UIDs are of the expected format
     * @throws InputParameterValidationException
     */
    @Override
    public void validateRequestedActions() throws InputParameterValidationException {

        // Stops at the first invalid action. Nothing is fetched or written during validation, so a
        // rejection leaves every project untouched.
        for(UpdateOffsetAction offsetAction:updateOffsetActions){

            if(!super.verifyUID(offsetAction.getProjectuid())){
                throw new InputParameterValidationException("The UID "+offsetAction.getProjectuid()+" is not specified correctly");
            }

            for(OffsetSBActionType sbAction:offsetAction.getSb()){


                // SB UID and SB name are mutually exclusive. Leaving both empty is allowed and
                // means every SB of the project, as startAction shows.
                if(StringUtils.isNotEmpty(sbAction.getSbuid()) && StringUtils.isNotEmpty(sbAction.getSbname())){
                    throw new InputParameterValidationException("Update offset action for project:  an SB UID and a SB name has been specified, use only one "+sbAction.getSbuid()+" "+sbAction.getSbname());
                }

                //each offset needs either lat/lon or RA/Dec, but not both
                for(OffsetType offset:sbAction.getOffset()){

                    // A pair counts as defined only when both halves are non-null. For example, a
                    // latitude without a longitude does not make the lat/lon pair defined.
                    boolean isLatLonDefined=(offset.getLatitude()!=null&&offset.getLongitude()!=null);
                    boolean isRADecDefined=(offset.getRA()!=null&&offset.getDec()!=null);

                    if(isLatLonDefined&&isRADecDefined){
                        throw new InputParameterValidationException("Update offset action for project: "+offsetAction.getProjectuid()+" has a source with both RA/Dec and Lat/Long defined");
                    }
                    // For example, an offset giving only RA and latitude completes neither pair
                    // and is rejected here.
                    if(!isRADecDefined&&!isLatLonDefined){
                        throw new InputParameterValidationException("Update offset action for project: "+offsetAction.getProjectuid()+" has a source with incomplete coordinates");
                    }

                    //make sure that relative coordinates have been specified in Latitude and Longitude
                    if(!isLatLonDefined&&offset.getCoordinatetype().equals(CoordinateType.RELATIVE)){
                        throw new InputParameterValidationException("Update offset action for project: "+offsetAction.getProjectuid()+" has relative coordinates with RA/dec - should be lat/lon");
                    }

                    //if the source is using lat/lon then an angle unit needs to have been specified
                    if(isLatLonDefined){
                        // A unit is demanded only for lat/lon, because those values are plain
                        // numbers. RA/Dec strings are parsed as sexagesimal text instead.
                        if(offset.getUnit()==null){
                            throw new InputParameterValidationException("Update offset action for project: "+offsetAction.getProjectuid()+" lat/lon specified but no unit defined (i.e. unit=[arcsec|arcmin|deg])");
                        }
                    }

                    //check RA and dec if they have been defined
                    if(isRADecDefined) {
                        String ra = offset.getRA();
                        try {
                            // The parsed value is thrown away; the call only rejects strings that
                            // cannot be converted. setRADecOffsetCoordinates repeats the
                            // conversion when it applies the update.
                            Convert4dp.HHMMSSToDeg(ra);
                        } catch (NumberFormatException | InvalidCoordException e) {
                            throw new InputParameterValidationException("The RA specified for SB " + sbAction.getSbuid() + " is invalid " + ra);
                        }

                        String dec = offset.getDec();
                        try {
                            Convert4dp.DDMMSSToDeg(dec);
                        } catch (NumberFormatException | InvalidCoordException e) {
                            throw new InputParameterValidationException("The declination specified for SB " + sbAction.getSbuid() + " is invalid " + dec);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void startAction() throws UnableToCompleteActionException  {


        for(UpdateOffsetAction offsetAction:updateOffsetActions){

            // The whole project is fetched once per action. All edits below change this in-memory
            // object graph, and only storeProject at the end persists them.
            ProjectTopLevelEntities ptle=fetchProjectFromArchive(offsetAction.getProjectuid());

            ScienceGoal[] scienceGoals = ptle.getObsProgram().getAbstractScienceGoalScienceGoal();

            for (OffsetSBActionType sbAction : offsetAction.getSb()) {

                //get the SBs
                List<SchedBlock> sbs = new ArrayList<>();

                //Operator has defined that specify sources should only be applied to particular SB
                boolean explicitSBrequired = (StringUtils.isNotEmpty(sbAction.getSbuid()) || StringUtils.isNotEmpty(sbAction.getSbname()));

                // UID is checked first, but validation has already rejected requests that give
                // both a UID and a name.
                if (StringUtils.isNotEmpty(sbAction.getSbuid())) {
                    sbs.addAll(getSBsToEditedByUID(offsetAction.getProjectuid(), scienceGoals, sbAction.getSbuid()));
                } else if (StringUtils.isNotEmpty(sbAction.getSbname())) {
                    sbs.addAll(getSBsToBeEditedUsingSBName(offsetAction.getProjectuid(), scienceGoals, sbAction.getSbname()));
                } else {
                    //need to updated the offset for any source in any SB of this project
                    sbs.addAll(getAllSBs(scienceGoals));
                }

                //for each offset coordinate
                for (OffsetType offset : sbAction.getOffset()) {

                    // Each offset is tried against each selected SB. When no SB was named, SBs
                    // without a matching source are left alone without complaint.
                    for (SchedBlock sb : sbs) {

                        //if the source exists in the sb then we will set set the offset
                        boolean updatedSource=false;
                        for (FieldSource fieldSource : sb.getFieldSource()) {

                            // Names are compared ignoring case. If several field sources in one SB
                            // share the name, every one of them is updated.
                            if (StringUtils.equalsIgnoreCase(fieldSource.getSourceName(), offset.getSourcename())) {

                                consoleOutput("Updating offset for " + offset.getSourcename());
                                updatedSource=true;
                                updateOffsetForSource(fieldSource, offset);

                            }
                        }

                        //The operator has specified that this offset should be applied to a particular SB
                        //even although the field source has not been defined
                        if (!updatedSource&&explicitSBrequired) {
                            throw new UnableToCompleteActionException("Cannot find source " + offset.getSourcename() +
                                    " in SB " + sbAction.getSbuid());
                        }

                    }

                }
            }

            try {
                // Any failure while storing is written to the console and rethrown with the same
                // message. This stops the remaining actions.
                storeProject(ptle.getObsProject(), "SBs in project " + offsetAction.getProjectuid() + " updated in archive");
            }
            catch(Exception e){
                consoleOutput("Unable to store project "+offsetAction.getProjectuid()+" : "+e.getMessage());
                throw new UnableToCompleteActionException(e.getMessage());
            }
        }



    }

    /**
     * A non-null RA selects the RA/Dec path. Otherwise the lat/lon path runs, and that is the only
     * form validation accepts for relative coordinates.
     */
    private void updateOffsetForSource(@NonNull FieldSource fieldSource, @NonNull OffsetType offsetUpdate) throws UnableToCompleteActionException {

        if(offsetUpdate.getRA()!=null){

            setRADecOffsetCoordinates(fieldSource,offsetUpdate);

        }
        else{

            //relative coordinates are supported.
            setLonLatOffsetCoordinates(fieldSource,offsetUpdate);
        }


    }

    /**
     * Writes the request's lat/lon numbers unchanged, tagged with the unit mapped from the
     * request's unit attribute, into reference entry zero. It also sets that entry's coordinate
     * type (absolute or relative) and its coordinate system. Any mapping failure becomes an
     * UnableToCompleteActionException, which aborts the action before its project is stored.
     */
    private void setLonLatOffsetCoordinates(@NonNull FieldSource fieldSource, @NonNull OffsetType offsetUpdate) throws UnableToCompleteActionException {

        //Set Longitude and Latitude
        SkyCoordinates skyCoordinates = fieldSource.getReference(0).getFieldCenterCoordinates();

        // Initialised to null only so it can be assigned inside the try. The catch always throws,
        // so it is non-null afterwards.
        BatchOTXMLUnitMapper.AngleUnits angleUnits = null;
        try {
            angleUnits = BatchOTXMLUnitMapper.mapAngleType(offsetUpdate.getUnit());
        } catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
            throw new UnableToCompleteActionException(e.getMessage());
        }

        skyCoordinates.setLatitude(alma.valuetypes.Latitude.createLatitude(offsetUpdate.getLatitude().doubleValue(), angleUnits.latitudeUnit()));
        skyCoordinates.setLongitude(Longitude.createLongitude(offsetUpdate.getLongitude().doubleValue(), angleUnits.latitudeUnit()));

        try{
            // The type is set before the system here. A failure in either mapping leaves the
            // earlier latitude and longitude already written on the in-memory object.
            skyCoordinates.setType(BatchOTXMLUnitMapper.mapCoordinateType(offsetUpdate.getCoordinatetype()));

        } catch (IllegalArgumentException|BatchOTXMLUnitMapper.UnitMappingErrorException e) {
            throw new UnableToCompleteActionException(e.getMessage());
        }

        //Now deal with coordinate system
        CoordinateSystemType coordinateSystemType=offsetUpdate.getSystem();

        try {
            // The message names the requested system rather than passing on the mapper's text, so
            // an operator sees which value was not recognised.
            skyCoordinates.setSystem(BatchOTXMLUnitMapper.mapCoordinateSystemType(coordinateSystemType));
        } catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
            throw new UnableToCompleteActionException("Unrecognised coordinate system type: "+coordinateSystemType);
        }

    }

    /**
     * Converts the RA and Dec strings to degrees before touching the source, so a parse failure
     * leaves the field source unchanged. Only after both conversions succeed does it write
     * coordinates, system and type into reference entry zero.
     */
    private void setRADecOffsetCoordinates(@NonNull FieldSource fieldSource, @NonNull OffsetType offsetUpdate) throws UnableToCompleteActionException {

        //Set RA and Dec
        String raAsString=offsetUpdate.getRA();

        double ra;
        try{
            ra=Convert4dp.HHMMSSToDeg(raAsString);
        }
        catch(NumberFormatException|InvalidCoordException e){
            // Validation already parsed this string, so reaching this catch means the offset was
            // not validated by this instance.
            throw new UnableToCompleteActionException("Illegal RA specified "+raAsString);
        }

        String decAsString=offsetUpdate.getDec();
        double dec;
        try {
            dec = Convert4dp.DDMMSSToDeg(decAsString);
        } catch (NumberFormatException | InvalidCoordException e) {
            throw new UnableToCompleteActionException("Illegal dec specified " + decAsString);
        }

        // The same reference entry zero that the lat/lon path edits, reached through the array
        // form of the accessor.
        SkyCoordinates skyCoordinates = fieldSource.getReference()[0].getFieldCenterCoordinates();

        // Dec is stored as the latitude and RA as the longitude, both in degrees as returned by
        // the conversions above.
        skyCoordinates.setLatitude(alma.valuetypes.Latitude.createLatitude(dec, Latitude.UNIT_DEG));
        skyCoordinates.setLongitude(Longitude.createLongitude(ra, Longitude.UNIT_DEG));

        //Now deal with coordinate system
        CoordinateSystemType coordinateSystemType=offsetUpdate.getSystem();

        try {
            // Unlike the lat/lon path, the system is set before the type. A failure in either step
            // still aborts the action before its project is stored.
            skyCoordinates.setSystem(BatchOTXMLUnitMapper.mapCoordinateSystemType(coordinateSystemType));
        } catch (BatchOTXMLUnitMapper.UnitMappingErrorException e) {
            throw new UnableToCompleteActionException("Unrecognised coordinate system type: "+coordinateSystemType);
        }

        try{
            skyCoordinates.setType(BatchOTXMLUnitMapper.mapCoordinateType(offsetUpdate.getCoordinatetype()));
        } catch (IllegalArgumentException|BatchOTXMLUnitMapper.UnitMappingErrorException e) {
            throw new UnableToCompleteActionException(e.getMessage());
        }

    }


}
