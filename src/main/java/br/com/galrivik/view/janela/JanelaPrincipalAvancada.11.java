package br.com.galrivik.view.janela;

import br.com.swconsultoria.certificado.Certificado;
import br.com.swconsultoria.certificado.CertificadoService;
import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.galrivik.controle.ControleSincronismo;
import br.com.galrivik.viewDialog.AlertaCertificado;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

public class JanelaPrincipalAvancada extends JFrame {

    private ControleSincronismo controleSincronismo;

    //sincroniza caixas locais e vendas locais Salvando os registros no banco web.
    private void sincronizarWeb() {
        // Mobile sales are sent before mobile cash registers, and all sync flags are cleared only
        // after both calls return.
        controleSincronismo.sincronizarVendasMoveis();
        controleSincronismo.sincronizarCaixasMoveis();
        controleSincronismo.atualizarTodosSincFalse();
    }

    private void verificandoVencimentoCertificado() {
        Thread tr = new Thread((new Runnable() {
            @Override
            public void run() {

                try {

                    Certificado certificado = null;

                    // The certificate list is fetched again on every pass and on every get(i), so
                    // it is read from Windows twice per certificate.
                    for (int i = 0; i < CertificadoService.listaCertificadosWindows().size(); i++) {

                        certificado = CertificadoService.listaCertificadosWindows().get(i);

                        if (certificado != null) {
                            long diasRestantes = certificado.getDiasRestantes();
                            // Alerts only in the last 30 days and only on odd counts, so with the
                            // count falling by one each day the warning shows every other day: 29,
                            // 27, ... 1. A count of exactly 0 skips this and falls to the expired
                            // alert below.
                            if (diasRestantes > 0 && diasRestantes <= 30 && diasRestantes % 2 != 0) {
                                final String message = "Procure a ACME SISTEMAS para renovar seu certificado digital. \n \n" + "CERTIFICADO DIGITAL -  Nome: " + certificado.getNome() + " - Vencimento: " + certificado.getVencimento() + " - Dias restantes: " + certificado.getDiasRestantes();
                                AlertaCertificado atencao = new AlertaCertificado();
                                atencao.setTpMensagem(message);
                                // Modal dialogs block this thread until closed, so alerts appear
                                // one at a time, in list order.
                                atencao.setModal(true);
                                atencao.setLocationRelativeTo(null);
                                atencao.setVisible(true);
                            }
                            if (certificado.getDiasRestantes() <= 0) {
                                final String message = "Procure a ACME SISTEMAS para renovar seu certificado digital, ele esta vencido! \n \n" + "CERTIFICADO DIGITAL -  Nome: " + certificado.getNome() + " - Vencimento: " + certificado.getVencimento() + " - Est\u00e1 Vencido!";
                                AlertaCertificado atencao = new AlertaCertificado();
                                atencao.setTpMensagem(message);
                                atencao.setModal(true);
                                atencao.setLocationRelativeTo(null);
                                atencao.setVisible(true);
                            }
                        }
                    }
                } catch (CertificadoException e) {
                    e.printStackTrace();
                }
            }
        }));

        // The outer thread only supervises tr: it starts it and waits up to 20000 ms (20 s) for
        // it. interrupt() only sets a flag, and nothing in tr checks it, so a modal alert still
        // open after the limit stays open and tr keeps running.
        new Thread(new Runnable() {
            public void run() {
                tr.start();
                try {
                    // Aguarde a thread realmente terminar com um tempo limite de 20 segundo
                    tr.join(20000);
                    // Se a thread ainda estiver viva, interrompa-a
                    if (tr.isAlive()) {
                        tr.interrupt();
                        System.out.println("Thread foi interrompida devido ao tempo limite.");
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    private static void addPopup(Component component, final JPopupMenu popup) {
        component.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }

            // Both press and release are checked because which one is the popup trigger depends on
            // the platform.
            private void showMenu(MouseEvent e) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }
}
