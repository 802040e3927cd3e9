package alma.obsprep.guiutil.perspectives;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds one view (a panel registered with the PerspectivePane) in a perspective's layout.
 */
public class ViewPane extends JPanel {

	private final JComponent view;

	public ViewPane(JComponent view) {
		super(new BorderLayout());
		this.view = view;
		// CENTER in a BorderLayout: the view fills the whole pane, whatever its size.
		add(view, BorderLayout.CENTER);
	}

	public JComponent getView() {
		return view;
	}
}
