package alma.obsprep.obstooluserprefs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The user's choice for one question dialog: whether to ask again, and the answer given when not.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
@NoArgsConstructor
public class DialogSettings {
	/**
	 * Field access: each field is written as an XML element of its own name, so renaming one
	 * changes the file format.
	 */
	private String dialogId;
	private String description;
	/** True: the dialog is not shown; the auto-answer is taken. */
	private Boolean suppress = Boolean.FALSE;
	/** The option index answered when the dialog is suppressed. */
	private long autoanswer;
}
