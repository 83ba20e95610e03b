/*
 * Shows a borderless, see-through window sized to an animated GIF, with a status label laid over
 * the lower part of the image. The constructor builds both labels with absolute positions. The
 * public setters change the label's text, colour or visibility by queuing the change on the Swing
 * event thread, so loading code on other threads can call them. The main method builds the window
 * on that thread and shows it centred.
 */
package br.com.galrivik.view.espera;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BootSplashNew extends JFrame {

    private static final long serialVersionUID = 1L;

    private JLabel lblStatus;
    private JLabel lblGif;

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                BootSplashNew frame = new BootSplashNew();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public BootSplashNew() {
        setUndecorated(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        ImageIcon gifIcon = new ImageIcon(BootSplashNew.class.getResource(
            "/br/com/galrivik/imagens/gif/VERTICAL_V1.gif"));

        // The window and the GIF label both take the icon's pixel size, so the frame fits the
        // image exactly.
        int largura = gifIcon.getIconWidth();
        int altura = gifIcon.getIconHeight();
        setBounds(100, 100, largura, altura);
        // A background with alpha 0 lets the GIF's transparent pixels show through; Frame only
        // accepts a translucent background once it is undecorated, so this must come after
        // setUndecorated.
        setBackground(new Color(0, 0, 0, 0));

        setIconImage(Toolkit.getDefaultToolkit()
            .getImage(BootSplashNew.class.getResource(
                "/br/com/galrivik/imagens/img/logoCaravela.png")));

        // The null layout is what lets the setBounds calls place each label.
        JPanel contentPane = new JPanel(null);
        contentPane.setOpaque(false);
        setContentPane(contentPane);

        // GIF
        lblGif = new JLabel(gifIcon);
        lblGif.setBounds(0, 0, largura, altura);
        lblGif.setOpaque(false);
        contentPane.add(lblGif);

        // Mensagem
        lblStatus = new JLabel("Iniciando sistema...");
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);
        lblStatus.setVerticalAlignment(SwingConstants.BOTTOM);
        int statusAltura = 40;
        // For a GIF 300 pixels tall, statusY is 240, so the label spans 240 to 280 and leaves 20
        // pixels below it.
        int statusY = altura - statusAltura - 20; // 20px acima da borda inferior
        lblStatus.setBounds(0, statusY, largura, statusAltura);
        lblStatus.setFont(new Font("Segoe UI", Font.BOLD, 14));
        lblStatus.setForeground(Color.WHITE);
        // Alpha 150 gives a half-transparent dark strip behind the white text; setOpaque(true) is
        // needed or the background is not painted.
        lblStatus.setBackground(new Color(0, 0, 0, 150));
        lblStatus.setOpaque(true);
        lblStatus.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.add(lblStatus);

        // Z-order
        contentPane.setComponentZOrder(lblStatus, 0);
        contentPane.setComponentZOrder(lblGif, 1);
    }

    /**
     * Altera o texto da mensagem de status exibida.
     */
    public void setText(String mensagem) {
        // A null message is ignored, and the text keeps whatever colour setTextComCor set last.
        if (lblStatus != null && mensagem != null) {
            SwingUtilities.invokeLater(() -> {
                lblStatus.setText(mensagem);
                lblStatus.repaint();
            });
        }
    }

    /** Alias para setText */
    public void setMensagem(String mensagem) {
        setText(mensagem);
    }

    /** Alias para setText */
    public void setStatus(String mensagem) {
        setText(mensagem);
    }

    /** Alias para setText */
    public void setMessage(String mensagem) {
        setText(mensagem);
    }

    /**
     * Altera o texto e a cor da mensagem de status.
     */
    public void setTextComCor(String mensagem, Color cor) {
        // Unlike setText, a null message is passed through, and a null colour keeps the current
        // one.
        if (lblStatus == null) return;

        SwingUtilities.invokeLater(() -> {
            lblStatus.setText(mensagem);
            if (cor != null) {
                lblStatus.setForeground(cor);
            }
            lblStatus.repaint();
        });
    }

    /**
     * Exibe mensagem de erro em vermelho claro.
     */
    public void setErro(String mensagem) {
        // The red colour stays for later setText calls until another colour is set.
        setTextComCor("⚠️ " + mensagem, new Color(255, 80, 80));
    }

    /**
     * Exibe mensagem de sucesso em verde claro.
     */
    public void setSucesso(String mensagem) {
        setTextComCor("✅ " + mensagem, new Color(80, 255, 80));
    }

    /**
     * Alterna visibilidade da mensagem de status.
     */
    public void setStatusVisivel(boolean visivel) {
        if (lblStatus != null) {
            SwingUtilities.invokeLater(() -> lblStatus.setVisible(visivel));
        }
    }

    /**
     * Retorna o JLabel de status (útil para customizações externas).
     */
    public JLabel getLblStatus() {
        // This is the live label, so changes made through it skip the event-thread queuing the
        // setters use.
        return lblStatus;
    }
}
