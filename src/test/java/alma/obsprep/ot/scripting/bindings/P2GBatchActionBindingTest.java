package alma.obsprep.ot.scripting.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

public class P2GBatchActionBindingTest {

    private static final String ACTIONS = "<BatchActions>"
            + "<EditSB projectuid='uid://A001/X1/X2'><sb sbname='SB1'>"
            + "<description>new text</description><maxpwvc length='1.5' unit='mm'/>"
            + "<representativefrequency frequency='100.5' unit='GHz'/></sb></EditSB>"
            + "<UpdateOffset projectuid='uid://A001/X1/X2'><sb sbname='SB1'>"
            + "<offset sourcename='src' latitude='2.0' longitude='-3.0' unit='arcsec' coordinatetype='relative'/>"
            + "</sb></UpdateOffset>"
            + "</BatchActions>";

    @Test
    public void actionsAreReadInDocumentOrder() throws Exception {
        JAXBElement<?> root = (JAXBElement<?>) JAXBContext.newInstance(ObjectFactory.class)
                .createUnmarshaller().unmarshal(new StringReader(ACTIONS));
        List<Object> actions = ((P2GBatchAction) root.getValue()).getRegenerateSBOrUpdateOffsetOrEditSBSource();
        assertEquals(2, actions.size());

        EditSBAction edit = (EditSBAction) actions.get(0);
        assertEquals("uid://A001/X1/X2", edit.getProjectuid());
        List<JAXBElement<?>> fields = edit.getSb().get(0).getDescriptionOrMinhaOrMaxha();
        assertEquals("description", fields.get(0).getName().getLocalPart());
        assertEquals("new text", fields.get(0).getValue());
        assertEquals(LengthType.MM, ((Length) fields.get(1).getValue()).getUnit());
        Frequency frequency = (Frequency) fields.get(2).getValue();
        assertEquals(FrequencyUnit.G_HZ, frequency.getUnit());
        assertEquals(100.5, frequency.getFrequency(), 0.0);

        UpdateOffsetAction offsetAction = (UpdateOffsetAction) actions.get(1);
        OffsetType offset = offsetAction.getSb().get(0).getOffset().get(0);
        assertEquals("src", offset.getSourcename());
        assertEquals(AngleType.ARCSEC, offset.getUnit());
        assertEquals(-3.0, offset.getLongitude(), 0.0);
        assertTrue(offset.getCoordinatetype() == CoordinateType.RELATIVE);
    }
}
