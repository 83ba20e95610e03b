/*
 * Label UI that draws a label rotated a quarter turn. It swaps the preferred width and height,
 * rotates a copy of the Graphics, and runs the normal Swing icon and text layout on the rotated
 * area.
 */
package br.com.galrivik.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Desenha o rótulo girado 90 graus (sentido horário ou anti-horário), para abas verticais.
 */
public class VerticalLabelUI extends BasicLabelUI {

	private final boolean horario;

	public VerticalLabelUI(boolean horario) {
		this.horario = horario;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d = super.getPreferredSize(c);
		// Text runs along the vertical axis, so the label's width becomes the text height and its
		// height becomes the text length.
		return new Dimension(d.height, d.width);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		JLabel label = (JLabel) c;
		Graphics2D g2 = (Graphics2D) g.create();
		if (horario) {
			// For clockwise, the origin moves to the top-right corner before the rotation, so x
			// runs downward and the drawing stays inside the component.
			g2.translate(c.getWidth(), 0);
			g2.rotate(Math.PI / 2);
		} else {
			g2.translate(0, c.getHeight());
			g2.rotate(-Math.PI / 2);
		}
		FontMetrics fm = g2.getFontMetrics(label.getFont());
		// The layout area uses swapped sides: a label 20 wide and 80 tall is laid out as an 80 by
		// 20 horizontal strip.
		Rectangle area = new Rectangle(0, 0, c.getHeight(), c.getWidth());
		Rectangle icone = new Rectangle();
		Rectangle texto = new Rectangle();
		Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
		String clipado = layoutCL(label, fm, label.getText(), icon, area, icone, texto);
		if (icon != null) {
			icon.paintIcon(c, g2, icone.x, icone.y);
		}
		if (clipado != null) {
			int y = texto.y + fm.getAscent();
			if (label.isEnabled()) {
				paintEnabledText(label, g2, clipado, texto.x, y);
			} else {
				paintDisabledText(label, g2, clipado, texto.x, y);
			}
		}
		// Disposes only the rotated copy, so the rotation never reaches the caller's Graphics.
		g2.dispose();
	}
}
