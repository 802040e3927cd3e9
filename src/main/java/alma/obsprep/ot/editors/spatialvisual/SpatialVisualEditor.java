/*
 * Draws the shown spatial part's region of interest and, when the check box is selected, its
 * mosaic pointings, on a plot centred on the source. The region figures come from a RoiMapperModel
 * and the pointing figures from an OverlayPointingMapperModel that is given that mapper. Each
 * model change and each toggle of the box runs refresh. refresh clears the pointing pattern, sets
 * both mappers to galactic or equatorial from the source's system, and configures the pattern
 * again only when pointings are shown. paintField then joins both figure lists and scales them to
 * fit the panel.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.editors.spatialvisual.mapper.OverlayPointingMapperModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.PatternFigure;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapperModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.ShowPointingsException;
import alma.obsprep.ot.editors.spatialvisual.subform.FovParameterEditor;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jsky.image.gui.MainImageDisplay.CoordSystemType;

/**
 * The spatial visual editor: draws the field of a target or field source around the source (east
 * to the left, north up): its region of interest and, if asked, the pointings of the mosaic that
 * covers it, each with the beam of the chosen antenna.
 */
public class SpatialVisualEditor extends Editor {

	private final RoiMapperModel roiMapper;
	private final OverlayPointingMapperModel overlay;
	private final JCheckBox showPointings = new JCheckBox("Show pointings");
	private final JLabel status = new JLabel(" ");
	/**
	 * Clears the background through super first, then draws the field from the current mappers on
	 * every repaint.
	 */
	private final JPanel plot = new JPanel() {
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintField((Graphics2D) g);
		}
	};

	public SpatialVisualEditor(BaseSpatialVisualModel model) {
		// The region mapper is made first because the overlay is built on it.
		roiMapper = new RoiMapperModel(model);
		overlay = new OverlayPointingMapperModel(model, roiMapper);
		// Only a new value of Boolean.TRUE clears the status. False or null shows the
		// too-many-pointings message, and the plot is redrawn either way.
		overlay.addPropertyChangeListener(e -> {
			status.setText(Boolean.TRUE.equals(e.getNewValue()) ? " " : "Too many pointings for one field");
			plot.repaint();
		});
		build();
		setModel(model);
		// the part shown, or its settings, changed
		model.subscribeToAllRegisteredModels((m, fid, value) -> refresh());
	}

	@Override
	public BaseSpatialVisualModel getModel() {
		return (BaseSpatialVisualModel) super.getModel();
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		// The antenna chooser edits the settings model of the same part, reached through the model
		// the mapper holds.
		top.add(new FovParameterEditor(roiMapper.getSpatialVisualModel().getSpatialVisualParametersModel()), BorderLayout.WEST);
		// Toggling the box recomputes the pointings or drops them.
		showPointings.addActionListener(e -> refresh());
		top.add(showPointings, BorderLayout.CENTER);
		top.add(status, BorderLayout.SOUTH);
		plot.setPreferredSize(new Dimension(400, 400));
		plot.setBackground(Color.WHITE);
		add(top, BorderLayout.NORTH);
		add(plot, BorderLayout.CENTER);
	}

	/** Works out the pointings again (when shown) and redraws. */
	private void refresh() {
		// Resets the status first so an old message does not stay; a failed configuration below
		// sets it again.
		status.setText(" ");
		// The pattern is cleared on every call and is built again only when pointings are shown,
		// so turning the box off removes them from the plot.
		overlay.clearPointingPattern();
		SkyCoordinates origin = origin();
		// A galactic source gives a galactic image. Any other system, or no source at all, gives
		// equatorial.
		CoordSystemType system = origin != null && SkyCoordinates.isGalactic(origin.getSystem()) ? CoordSystemType.GALACTIC
				: CoordSystemType.EQUATORIAL;
		roiMapper.setImageCoordinateSystem(system);
		overlay.setImageCoordinateSystem(system);
		// A ShowPointingsException leaves no pattern and shows its message, but the plot is still
		// repainted.
		if (showPointings.isSelected() && getModel().getSpatialPart() != null) {
			try {
				overlay.configurePointingPattern();
			} catch (ShowPointingsException e) {
				status.setText(e.getMessage());
			}
		}
		plot.repaint();
	}

	private SkyCoordinates origin() {
		// A TargetParameters or FieldSource part gives its source position. Any other part, no
		// part or no model gives null, which paintField reports as "No field to show".
		SpatialPartOfSpatialDocument part = getModel() == null ? null : getModel().getSpatialPart();
		return part instanceof TargetParameters ? ((TargetParameters) part).getSourceCoordinates()
				: part instanceof FieldSource ? ((FieldSource) part).getSourceCoordinates() : null;
	}

	private double beamArcsec() {
		SpatialPartOfSpatialDocument part = getModel().getSpatialPart();
		Frequency f = part instanceof SpatialPartOfSpectralSpecDocument ? ((SpatialPartOfSpectralSpecDocument) part).getSingleFrequency() : null;
		// The beam is 0 unless the part has a single nonzero frequency. Otherwise it is the beam
		// of the part's chosen antenna at that frequency.
		return f == null || f.isZero() ? 0 : part.getSpatialVisualParameters().getAntenna().getBeamSize(f).getArcsec();
	}

	private void paintField(Graphics2D g) {
		SkyCoordinates origin = origin();
		if (origin == null) {
			g.drawString("No field to show", 10, 20);
			return;
		}
		double beam = beamArcsec();
		// Copied into a new list so the overlay figures are not added to the list the region
		// mapper returned.
		List<PatternFigure> figures = new ArrayList<>(roiMapper.getFigures(origin, beam));
		figures.addAll(overlay.getFigures(origin, beam));
		// The extent is the half-width of the plot in arcsec, at least 1 so the scale never
		// divides by zero. A figure 30 arcsec east and 20 wide raises it to 50, so it fits
		// whatever the rotation.
		double extent = Math.max(beam, 1);
		for (PatternFigure f : figures) {
			extent = Math.max(extent, Math.abs(f.east()) + Math.max(f.width(), f.height()));
			extent = Math.max(extent, Math.abs(f.north()) + Math.max(f.width(), f.height()));
		}
		int w = plot.getWidth();
		int h = plot.getHeight();
		// The plot spans 2.2 times the extent, a 10% margin on each side. With an extent of 50 on
		// a 400 by 400 panel, that is 400 / 110, about 3.6 pixels per arcsec.
		double scale = Math.min(w, h) / (2.2 * extent);
		g.setColor(Color.GRAY);
		g.drawLine(w / 2 - 5, h / 2, w / 2 + 5, h / 2);
		g.drawLine(w / 2, h / 2 - 5, w / 2, h / 2 + 5);
		g.drawString("N", w / 2 + 3, 12);
		g.drawString("E", 3, h / 2 - 3);
		g.drawString(String.format("%.1f arcsec across", 2.2 * extent), 5, h - 5);
		for (PatternFigure f : figures) {
			// East is drawn to the left and screen y grows downward, so both offsets are
			// subtracted from the centre.
			double x = w / 2.0 - f.east() * scale;
			double y = h / 2.0 - f.north() * scale;
			double fw = f.width() * scale;
			double fh = f.height() * scale;
			if (f.shape() == PatternFigure.Shape.RECTANGLE) {
				// the width side lies along the position angle: north (up) turning towards east (left)
				AffineTransform t = AffineTransform.getTranslateInstance(x, y);
				// At a position angle of 0 the turn is -90 degrees and the width side points up.
				// At 90 degrees it is -180 degrees and the width side points left.
				t.rotate(-Math.toRadians(f.positionAngle()) - Math.PI / 2);
				g.setColor(Color.BLUE);
				// The rectangle is built around 0,0 so the transform both centres and turns it.
				g.draw(t.createTransformedShape(new Rectangle2D.Double(-fw / 2, -fh / 2, fw, fh)));
			} else {
				// Every figure other than a rectangle is drawn as an ellipse, the beam of a
				// pointing.
				g.setColor(new Color(0xCC6600));
				g.draw(new Ellipse2D.Double(x - fw / 2, y - fh / 2, fw, fh));
			}
		}
	}
}
