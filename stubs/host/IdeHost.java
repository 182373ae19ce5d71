/*
 * Stand-in for the IDE that hosts this plug-in (the real IDE can't be had): it starts the
 * plug-in's activator as the IDE would, opens each view that plugin.xml registers in a tab of
 * one window, with its toolbar above it, and makes the target file named on the command line the
 * debug context. A change of that file on disk is a run and a new halt of the target.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;

public class IdeHost {

	private static final int POLL_MS = 500;

	public final Display display = Display.getDefault();
	public final Shell shell = new Shell(display);
	public final List<ViewPart> views = new ArrayList<>();
	public final List<ToolBarManager> toolBars = new ArrayList<>();
	public final TabFolder folder = new TabFolder(shell, SWT.NONE);
	private final File fTarget;
	// the plug-in's own files, served from the plug-in project's folder as in a development run
	private final Bundle fBundle = stub(Bundle.class, (name, args) -> name.equals("getEntry") ? entry((String) args[0]) : null); //$NON-NLS-1$

	/**
	 * Starts the plug-in and opens its views on the target file, or with no debug context when
	 * it is null; the window is not shown yet.
	 */
	public IdeHost(File target) throws Exception {
		fTarget = target;
		BundleContext context = stub(BundleContext.class, (name, args) -> name.equals("getBundle") ? fBundle : null); //$NON-NLS-1$
		try (InputStream in = fBundle.getEntry("META-INF/MANIFEST.MF").openStream()) { //$NON-NLS-1$
			String activator = new Manifest(in).getMainAttributes().getValue("Bundle-Activator"); //$NON-NLS-1$
			((BundleActivator) Class.forName(activator).getDeclaredConstructor().newInstance()).start(context);
		}
		DebugContextManager.setDebugContext(target);

		shell.setText("FreeRTOS views"); //$NON-NLS-1$
		shell.setLayout(new FillLayout());
		NodeList viewElements;
		try (InputStream in = fBundle.getEntry("plugin.xml").openStream()) { //$NON-NLS-1$
			viewElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("view"); //$NON-NLS-1$
		}
		for (int i = 0; i < viewElements.getLength(); i++) {
			Element element = (Element) viewElements.item(i);
			openView(element.getAttribute("name"), element.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		shell.addDisposeListener(e -> views.forEach(ViewPart::dispose));
		// sized once the views are in, so that they are laid out
		shell.setSize(1100, 420);
	}

	private void openView(String name, String className) throws Exception {
		ViewPart view = (ViewPart) Class.forName(className).getDeclaredConstructor().newInstance();
		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText(name);
		Composite page = new Composite(folder, SWT.NONE);
		page.setLayout(new GridLayout());
		tab.setControl(page);

		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		toolBar.createControl(page).setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		Composite viewArea = new Composite(page, SWT.NONE);
		viewArea.setLayout(new FillLayout());
		viewArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		IActionBars actionBars = stub(IActionBars.class, (method, args) -> method.equals("getToolBarManager") ? toolBar : null); //$NON-NLS-1$
		view.init(stub(IViewSite.class, (method, args) -> method.equals("getActionBars") ? actionBars : null)); //$NON-NLS-1$
		view.addPropertyListener((source, id) -> {
			if (id == IWorkbenchPart.PROP_TITLE) {
				tab.setImage(view.getTitleImage());
			}
		});
		view.createPartControl(viewArea);
		toolBar.update(true);
		views.add(view);
		toolBars.add(toolBar);
	}

	/**
	 * Polled while the window is open: a changed target file gives a run and a new halt.
	 */
	public void checkTarget() throws IOException {
		DebugContextManager.checkTarget();
	}

	private static URL entry(String path) {
		try {
			File file = new File(path);
			return file.isFile() ? file.toURI().toURL() : null;
		} catch (IOException e) {
			return null;
		}
	}

	private interface Answer {
		Object answer(String method, Object[] args);
	}

	/**
	 * A stand-in for an interface of the host: the answers given, and for every other method
	 * null, false or 0.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(IdeHost.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "equals": //$NON-NLS-1$
				return proxy == args[0];
			case "hashCode": //$NON-NLS-1$
				return System.identityHashCode(proxy);
			case "toString": //$NON-NLS-1$
				return type.getSimpleName() + " stand-in"; //$NON-NLS-1$
			default:
				Object result = answer.answer(method.getName(), args);
				Class<?> returnType = method.getReturnType();
				if (result == null && returnType.isPrimitive() && returnType != void.class) {
					return Array.get(Array.newInstance(returnType, 1), 0);
				}
				return result;
			}
		});
	}

	public static void main(String[] args) throws Exception {
		IdeHost host = new IdeHost(args.length > 0 ? new File(args[0]) : null);
		host.shell.open();
		if (host.fTarget != null) {
			host.display.timerExec(POLL_MS, new Runnable() {
				@Override
				public void run() {
					if (host.shell.isDisposed()) {
						return;
					}
					try {
						host.checkTarget();
					} catch (IOException e) {
						// the file is being replaced: look again at the next poll
					}
					host.display.timerExec(POLL_MS, this);
				}
			});
		}
		while (!host.shell.isDisposed()) {
			if (!host.display.readAndDispatch()) {
				host.display.sleep();
			}
		}
		host.display.dispose();
	}
}
