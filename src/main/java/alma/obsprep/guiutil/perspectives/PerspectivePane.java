package alma.obsprep.guiutil.perspectives;

import alma.hla.runtime.obsprep.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Shows the registered views laid out in split panes. A perspective is a named layout: the split
 * panes (orientation, divider, resize weight, name) and which view sits where. snapshotPerspective
 * records the current layout under a name, activatePerspective rebuilds a recorded one; the
 * recorded layouts are kept in the repository file (a properties file), if one is set.
 */
public class PerspectivePane extends JPanel {

	/**
	 * The separator between layout tokens. It is escaped where it is used as a regex, since a bare
	 * "|" means alternation there.
	 */
	private static final String SEP = "|";

	/**
	 * The ids are what stored layouts name, so a view must be registered under the same id for a
	 * recorded layout to be rebuilt.
	 */
	private final Map<String, JComponent> views = new HashMap<>();
	private final Properties perspectives = new Properties();
	private File repository;
	private JComponent child;
	private String perspectiveName;

	public PerspectivePane() {
		super(new BorderLayout());
	}

	/** Makes a view available to the layouts under an id. */
	public void registerView(JComponent view, String id) {
		views.put(id, view);
	}

	/** Sets the file the layouts are kept in, and reads the layouts it holds. */
	public void setRepository(File repository) {
		this.repository = repository;
		// A missing file just means no recorded layouts yet. Read errors are only logged.
		if (repository != null && repository.isFile()) {
			try (InputStream in = Files.newInputStream(repository.toPath())) {
				// Entries read are added to the layouts already held, and replace those of the
				// same name.
				perspectives.load(in);
			} catch (IOException e) {
				Log.logger(PerspectivePane.class).warning("Cannot read perspectives from " + repository + ": " + e);
			}
		}
	}

	public JComponent getChild() {
		return child;
	}

	/** Shows a layout of views (split panes holding ViewPanes). */
	public void setChild(JComponent child) {
		removeAll();
		this.child = child;
		if (child != null) {
			add(child, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	/** The name of the perspective last activated or recorded, or null. */
	public String getPerspectiveName() {
		return perspectiveName;
	}

	/** Records the current layout under the name, which becomes the current perspective. */
	public void snapshotPerspective(String name) throws BadLookAndFeelException {
		StringBuilder sb = new StringBuilder();
		try {
			// Writes the tree depth-first. Example: a horizontal split with divider 200, weight
			// 0.5, no one-touch, no name, holding views "tree" and "editor", becomes
			// "S|1|200|0.5|false||V|tree|V|editor".
			describe(child, sb);
		} catch (RuntimeException e) {
			throw new BadLookAndFeelException("Cannot record perspective " + name, e);
		}
		perspectives.setProperty(name, sb.toString());
		perspectiveName = name;
		// Each snapshot rewrites the whole file with all layouts.
		store();
	}

	/** Records the current layout under the current perspective's name. */
	public void saveCurrent() throws BadLookAndFeelException {
		if (perspectiveName != null && child != null) {
			snapshotPerspective(perspectiveName);
		}
	}

	/** Shows the layout recorded under the name; nothing to do if it is the one shown. */
	public void activatePerspective(String name) throws UndefinedPerspectiveException, BadLookAndFeelException {
		// Activating the perspective already shown keeps the current layout, including divider
		// moves not recorded.
		if (name != null && name.equals(perspectiveName) && child != null) {
			return;
		}
		String layout = name == null ? null : perspectives.getProperty(name);
		if (layout == null) {
			throw new UndefinedPerspectiveException("No perspective named " + name);
		}
		JComponent built;
		try {
			// Splits on a literal "|"; limit -1 keeps every empty token, such as an empty
			// split-pane name.
			built = build(Arrays.asList(layout.split("\\" + SEP, -1)).iterator());
		} catch (RuntimeException e) {
			// Bad numbers and layouts with too few tokens fail here, and the layout shown stays
			// unchanged.
			throw new BadLookAndFeelException("Cannot rebuild perspective " + name, e);
		}
		// The shown layout is replaced only after the whole new one has been built.
		setChild(built);
		perspectiveName = name;
	}

	private void describe(Component c, StringBuilder sb) {
		// The separator goes before every token group except the first.
		if (sb.length() > 0) {
			sb.append(SEP);
		}
		if (c instanceof JSplitPane) {
			JSplitPane sp = (JSplitPane) c;
			sb.append("S").append(SEP).append(sp.getOrientation()).append(SEP).append(sp.getDividerLocation())
					.append(SEP).append(sp.getResizeWeight()).append(SEP).append(sp.isOneTouchExpandable())
					.append(SEP).append(sp.getName() == null ? "" : sp.getName());
			describe(sp.getLeftComponent(), sb);
			describe(sp.getRightComponent(), sb);
		} else if (c instanceof ViewPane) {
			sb.append("V").append(SEP).append(idOf(((ViewPane) c).getView()));
		} else {
			throw new IllegalStateException("Not a part of a perspective: " + c);
		}
	}

	private String idOf(JComponent view) {
		for (Map.Entry<String, JComponent> e : views.entrySet()) {
			// Compared by identity: only the very instance registered matches.
			if (e.getValue() == view) {
				return e.getKey();
			}
		}
		throw new IllegalStateException("View not registered: " + view);
	}

	private JComponent build(Iterator<String> tokens) {
		// Reads tokens in the order describe wrote them: a node, then its left subtree, then its
		// right subtree.
		String kind = tokens.next();
		if ("V".equals(kind)) {
			String id = tokens.next();
			JComponent view = views.get(id);
			if (view == null) {
				throw new IllegalStateException("No view registered as " + id);
			}
			return new ViewPane(view);
		}
		// The tokens follow describe's order: orientation, divider location, resize weight,
		// one-touch, name.
		JSplitPane sp = new JSplitPane(Integer.parseInt(tokens.next()));
		int divider = Integer.parseInt(tokens.next());
		sp.setResizeWeight(Double.parseDouble(tokens.next()));
		sp.setOneTouchExpandable(Boolean.parseBoolean(tokens.next()));
		String name = tokens.next();
		// An empty token stands for a split pane without a name.
		sp.setName(name.isEmpty() ? null : name);
		sp.setLeftComponent(build(tokens));
		sp.setRightComponent(build(tokens));
		// The divider is set last, once both children are in place.
		sp.setDividerLocation(divider);
		return sp;
	}

	private void store() {
		if (repository == null) {
			return;
		}
		try {
			// A bare file name has no parent directory to create.
			if (repository.getParentFile() != null) {
				Files.createDirectories(repository.getParentFile().toPath());
			}
			try (OutputStream out = Files.newOutputStream(repository.toPath())) {
				perspectives.store(out, "Perspectives");
			}
		} catch (IOException e) {
			// Write errors are only logged; the layouts stay in memory.
			Log.logger(PerspectivePane.class).warning("Cannot write perspectives to " + repository + ": " + e);
		}
	}
}
