package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

/**
 * Model of the time window (temporal constraint) of a SchedBlock: its start and end, ISO 8601 in
 * UTC (e.g. 2024-03-01T12:00:00.000Z). The first edit of a block without a window makes one, ending
 * a day after it starts; a window whose end is not after its start is refused.
 */
public class SchedBlockTemporalTabbedModel extends Model {

	public SchedBlockTemporalTabbedModel(Object document) {
		super(document);
	}

	public SchedBlock getSchedBlock() {
		return document instanceof SchedBlock sb ? sb : null;
	}

	private static TemporalConstraints window(SchedBlock sb) {
		TemporalConstraints[] windows = sb.getTemporalConstraints();
		// Only the first window is shown and edited; a block without one gives null.
		return windows.length == 0 ? null : windows[0];
	}

	@Override
	public void publish() {
		SchedBlock sb = getSchedBlock();
		TemporalConstraints w = sb == null ? null : window(sb);
		// No block or no window publishes null for both, which clears the fields.
		publish(FieldIDs.temporalStartTimeFID, w == null ? null : w.getStartTime());
		publish(FieldIDs.temporalEndTimeFID, w == null ? null : w.getEndTime());
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SchedBlock sb = getSchedBlock();
		boolean start = fid == FieldIDs.temporalStartTimeFID;
		if (sb == null || value == null || !(start || fid == FieldIDs.temporalEndTimeFID)) {
			return value;
		}
		String text = value.toString().trim();
		// Bad text throws here, before anything is changed.
		Instant time = parse(text);
		TemporalConstraints w = window(sb);
		if (w == null) {
			w = TemporalConstraints.createTemporalConstraints();
			// 86400 s is one day: a start of 2024-03-01T12:00:00Z gives an end of
			// 2024-03-02T12:00:00Z. The edited side keeps the text as typed; the other side is
			// written in UTC with a Z.
			Instant other = start ? time.plusSeconds(86400) : time.minusSeconds(86400);
			w.setStartTime(start ? text : other.toString());
			w.setEndTime(start ? other.toString() : text);
			sb.addTemporalConstraints(w);
			publish();
			return text;
		}
		Instant begin = start ? time : parse(w.getStartTime());
		Instant end = start ? parse(w.getEndTime()) : time;
		// Equal times are refused as well; on the exception the window stays as it was.
		if (!end.isAfter(begin)) {
			throw new IllegalArgumentException("The end of a time window must be after its start");
		}
		if (start) {
			w.setStartTime(text);
		} else {
			w.setEndTime(text);
		}
		// The returned text is trimmed; this path does not publish.
		return text;
	}

	/** An ISO 8601 time; without a zone it is taken as UTC. */
	private static Instant parse(String text) {
		// A trailing Z or a numeric offset such as +02:00 is parsed with its offset;
		// "2024-03-01T12:00" is taken as 12:00 UTC.
		return text.endsWith("Z") || text.matches(".*[+-]\\d\\d:?\\d\\d$") ? OffsetDateTime.parse(text).toInstant()
				: LocalDateTime.parse(text).toInstant(ZoneOffset.UTC);
	}
}
