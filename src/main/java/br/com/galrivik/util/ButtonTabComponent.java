/*
 * Tab header panel that holds a label with its tab's title and a button that removes the tab. The
 * label and the button find their tab by asking the pane for this panel's index on each use. That
 * keeps them correct after other tabs are added or removed.
 */
package br.com.galrivik.util;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Cabeçalho de aba com o título (e o ícone) da aba e um botão que a fecha.
 */
public class ButtonTabComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public ButtonTabComponent(JTabbedPane pane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		JLabel titulo = new JLabel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getText() {
				// While the panel is not yet a tab component, the index is -1 and the label shows
				// no text.
				int i = pane.indexOfTabComponent(ButtonTabComponent.this);
				return i < 0 ? "" : pane.getTitleAt(i);
			}
		};
		// During construction the panel is usually not attached yet, so the icon is copied once
		// from the selected tab.
		int indice = pane.indexOfTabComponent(this);
		if (indice < 0) {
			indice = pane.getSelectedIndex();
		}
		if (indice >= 0) {
			titulo.setIcon(pane.getIconAt(indice));
		}
		titulo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(titulo);
		JButton fechar = new JButton("x");
		fechar.setToolTipText("Fechar aba");
		fechar.setMargin(new Insets(0, 4, 0, 4));
		fechar.setFocusable(false);
		fechar.setContentAreaFilled(false);
		fechar.addActionListener(e -> {
			int i = pane.indexOfTabComponent(ButtonTabComponent.this);
			// Guards against a click after the panel has already left the pane.
			if (i >= 0) {
				pane.remove(i);
			}
		});
		add(fechar);
	}
}
