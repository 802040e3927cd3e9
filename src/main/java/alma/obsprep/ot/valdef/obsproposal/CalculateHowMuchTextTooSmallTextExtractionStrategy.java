package alma.obsprep.ot.valdef.obsproposal;

import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.DocumentFont;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

/**
 * Extracts the text of PDF pages and counts how many of its characters are set in a font smaller
 * than a minimum size. One strategy can be used for all pages of a document.
 */
public class CalculateHowMuchTextTooSmallTextExtractionStrategy extends SimpleTextExtractionStrategy {

	private final float minFontSize;
	private long characters;
	private long tooSmall;

	public CalculateHowMuchTextTooSmallTextExtractionStrategy(float minFontSize) {
		this.minFontSize = minFontSize;
	}

	@Override
	public void renderText(TextRenderInfo renderInfo) {
		// super keeps collecting the text, so the extracted page text is still available.
		super.renderText(renderInfo);
		// Whitespace is neither counted nor checked; for example "a b" counts 2 characters.
		int n = renderInfo.getText().replaceAll("\\s", "").length();
		characters += n;
		if (n > 0 && fontSize(renderInfo) < minFontSize) {
			tooSmall += n;
		}
	}

	/** The size of the text as shown: the height from descent to ascent in font units. */
	private static float fontSize(TextRenderInfo info) {
		// The ascent-to-descent distance is in user space, so it includes the scale of the text
		// matrix. Dividing it by the span of the font at size 1 gives the size as shown: a height
		// of 9 with a span of 0.9 gives 10. Without a font or a positive span, the height itself
		// is used.
		float height = info.getAscentLine().getStartPoint().subtract(info.getDescentLine().getStartPoint()).length();
		DocumentFont font = info.getFont();
		float unit = font == null ? 0f
				: font.getFontDescriptor(BaseFont.ASCENT, 1f) - font.getFontDescriptor(BaseFont.DESCENT, 1f);
		return unit > 0f ? height / unit : height;
	}

	/** The percentage (0 to 100) of the characters seen that are smaller than the minimum size. */
	public double getInvalidTextPercent() {
		// Counts add up over every page rendered. No characters gives 0, not NaN; 50 too small out
		// of 1000 gives 5.0.
		return characters == 0 ? 0.0 : 100.0 * tooSmall / characters;
	}
}
