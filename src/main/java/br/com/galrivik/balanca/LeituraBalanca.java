/*
 * Reads a weight from a serial scale. It loads the port name and baud rate from balanca.xml, opens
 * a port with jssc at 8 data bits, 1 stop bit and no parity, sends byte 5 as the read request,
 * then turns the reply's first five digits into a string with three decimals.
 * executaLeituraPorSistema uses the configured port on systems other than Linux and macOS, and
 * walks every listed port on those two. executaLeituraTodosSistemas walks every listed port on any
 * system and stops at the first usable reply. Both methods refresh porta and velocidade from the
 * XML before opening anything, fall back to COM1 at 9600 when loading throws, and store what they
 * read in the text field.
 */
package br.com.galrivik.balanca;

import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class LeituraBalanca {

	/**
	 * Used only by the non-Linux path of executaLeituraPorSistema; it is replaced by portaBalanca
	 * from the XML or by COM1 on failure, so COM3 remains only when the file's root has no
	 * children.
	 */
	private String porta = "COM3";
	/**
	 * Baud rate kept as text and passed through Integer.parseInt when the port parameters are set,
	 * so it must hold a decimal integer.
	 */
	private String velocidade = "9600";

	private SerialPort serialPort;
	/**
	 * Last reading from either method: a formatted weight, the raw digit string if parsing failed,
	 * or null.
	 */
	private String text = null;

	public String executaLeituraPorSistema() throws InterruptedException {
		String sistema = OSValidator.retornarSistema();
		// Cleared so that a call which reads nothing returns null rather than the previous weight.
		text = null;
		if (!sistema.equals("linux")
				&& !sistema.equals("mac os x")) {
			
			try {
				this.lerArquivoBalancaXml();
			}catch(Exception e) {
				this.porta = "COM1";
				this.velocidade = "9600";
			}

			serialPort = new SerialPort(porta);

			try {

				Boolean opened = serialPort.openPort();

				System.out.println("Port opened: " + opened);

				System.out.println("Params setted: "
						+ serialPort.setParams(
								Integer.parseInt(this.velocidade),
								SerialPort.DATABITS_8,
								SerialPort.STOPBITS_1,
								SerialPort.PARITY_NONE));

				// char 5: caracter aceito para fazer a balança ler.
				System.out
						.println("successfully writen to port: "
								+ serialPort.writeBytes(new byte[] { (byte) 5 }));

				// Gives the scale half a second to answer the request byte before polling starts.
				Thread.sleep(500);

				if (opened) {
					byte buffer[] = null;
					// Spins through up to a million reads without pausing and stops at the first
					// non-null buffer; null is treated as no data yet, and a buffer still null
					// afterwards leaves text null.
					for (int j = 0, n = 1000000; j < n; j++) {
						if (buffer == null) {
							buffer = serialPort.readBytes();
						} else if (buffer != null) {
							break;
						}
					}
					if (buffer != null) {
						text = new String(buffer);

						text = text.replaceAll("[^0123456789]", "");
						// With fewer than five digits the substring below cannot be taken, so the
						// reply is dropped.
						if (text.length() < 5) {
							text = null;
						}

						if (text != null) {
							try{
								// DecimalFormat uses the default locale, so the separator may be a
								// comma, giving for example 1,234.
								DecimalFormat df = new DecimalFormat("0.000");

								// Only the first five digits count, read as thousandths of a unit:
								// "012345" gives 01234, then 1.234 after the division. Replies with
								// fewer than five digits are discarded above.
								Float peso = Float.parseFloat(text.substring(0, 5));

								if (peso != null) {
									peso = peso / 1000;
									text = df.format(peso);
								}
							}catch (NumberFormatException e) {
								Stack.getStack(e, "Erro - E97028343443");
								e.printStackTrace();
							}
						}
					}
				}

			} catch (SerialPortException ex) {
				Stack.getStack(ex, "Erro - E97241324122");
				System.err.println(ex);
			} finally {

				// Runs after both success and a port error, so the port is released before the
				// next reading.
				try {
					System.out.println("Port closed: "
							+ serialPort.closePort());
				} catch (SerialPortException e) {
					Stack.getStack(e, "Erro - E9443234343");
					e.printStackTrace();
				}
			}

		} else {

			try {
				this.lerArquivoBalancaXml();
			}catch(Exception e) {
				this.porta = "COM1";
				this.velocidade = "9600";
			}

			// This path ignores porta, tries every port jssc lists, and takes only velocidade from
			// the configuration.
			String[] portNames = SerialPortList.getPortNames();
			
			System.out.println("portNames len: " + portNames.length);
			
			for (int i = 0; i < portNames.length; i++) {
				System.out.println("port" + i + ": " + portNames[i]);
			}

			// Each port can overwrite text: the result comes from the last port that returned
			// bytes, and a later short reply resets an earlier weight to null.
			for (int i = 0; i < portNames.length; i++) {
				
				System.out.println("port: " + portNames[i]);
				
				serialPort = new SerialPort(portNames[i]);

				try {
					
					Boolean opened = serialPort.openPort();

					System.out.println("Port opened: " + opened);

					System.out.println("Params setted: "
							+ serialPort.setParams(
									Integer.parseInt(this.velocidade),
									SerialPort.DATABITS_8,
									SerialPort.STOPBITS_1,
									SerialPort.PARITY_NONE));

					// char 5: caracter aceito para fazer a balança ler.
					System.out
							.println("successfully writen to port: "
									+ serialPort.writeBytes(new byte[] { (byte) 5 }));

					Thread.sleep(500);

					if (opened) {
						byte buffer[] = null;
						for (int j = 0, n = 1000000; j < n; j++) {
							if (buffer == null) {
								buffer = serialPort.readBytes();
							} else if (buffer != null) {
								break;
							}
						}
						if (buffer != null) {
							text = new String(buffer);
							
							text = text.replaceAll("[^0123456789]", "");
							if (text.length() < 5) {
								text = null;
							}

							if (text != null) {
								try{
									DecimalFormat df = new DecimalFormat("0.000");
									
									Float peso = Float.parseFloat(text.substring(0, 5));
	
									if (peso != null) {
										peso = peso / 1000;
										text = df.format(peso);
									}
								}catch (NumberFormatException e) {
									Stack.getStack(e, "Erro - E97028343");
									e.printStackTrace();
								}
							}
						}
					}

				} catch (SerialPortException ex) {
					Stack.getStack(ex, "Erro - E97241122");
					System.err.println(ex);
				} finally {

					try {
						System.out.println("Port closed: "
								+ serialPort.closePort());
					} catch (SerialPortException e) {
						Stack.getStack(e, "Erro - E94432343");
						e.printStackTrace();
					}
				}
			}
		}
		// Holds the last value stored in the field during this call, or null if nothing was read.
		return text;
	}
	
	/**
	 * Returns the first weight found across all listed ports, or null when no port gives five or
	 * more digits; an error on one port is logged and the scan moves on, because both
	 * SerialPortException and any other Exception are caught per port.
	 */
	public String executaLeituraTodosSistemas() throws InterruptedException {
	    try {
	        lerArquivoBalancaXml();
	    } catch(Exception e) {
	        this.porta = "COM1";
	        this.velocidade = "9600";
	    }

	    String[] portNames = SerialPortList.getPortNames();
	    System.out.println("portNames len: " + portNames.length);

	    for (int i = 0; i < portNames.length; i++) {
	        System.out.println("Tentando porta: " + portNames[i]);
	        serialPort = new SerialPort(portNames[i]);

	        try {
	            Boolean opened = serialPort.openPort();

	            if(!opened) {
	                System.out.println("Porta " + portNames[i] + " não pôde ser aberta (pode estar em uso). Passando para a próxima.");
	                continue; // pula para a próxima porta
	            }

	            System.out.println("Port opened: " + opened);

	            System.out.println("Params setted: "
	                    + serialPort.setParams(
	                            Integer.parseInt(this.velocidade),
	                            SerialPort.DATABITS_8,
	                            SerialPort.STOPBITS_1,
	                            SerialPort.PARITY_NONE));

	            System.out.println("successfully writen to port: "
	                    + serialPort.writeBytes(new byte[] { (byte) 5 }));

	            Thread.sleep(500);

	            // Leitura do buffer
	            byte buffer[] = null;
	            // Polls up to 20 times at 50 ms intervals, so a silent port costs about 1.5 s
	            // including the initial wait.
	            for (int j = 0; j < 20; j++) {
	                buffer = serialPort.readBytes();
	                if (buffer != null && buffer.length > 0) {
	                    break;
	                }
	                Thread.sleep(50);
	            }

	            if (buffer != null && buffer.length > 0) {
	                text = new String(buffer);
	                text = text.replaceAll("[^0123456789]", "");

	                // Example: the reply "ST,GS,+01.250kg" strips to "01250", which gives 1250 /
	                // 1000 = 1.250.
	                if (text.length() >= 5) {
	                    try {
	                        DecimalFormat df = new DecimalFormat("0.000");
	                        Float peso = Float.parseFloat(text.substring(0, 5));
	                        peso = peso / 1000;
	                        text = df.format(peso);
	                        serialPort.closePort(); // fecha a porta aqui, antes do return
	                        return text;
	                    } catch (NumberFormatException e) {
	                        Stack.getStack(e, "Erro - E97028343");
	                        e.printStackTrace();
	                    }
	                } else {
	                    System.out.println("Dados insuficientes da porta " + portNames[i] + " (tamanho: " + text.length() + "). Ignorando.");
	                }
	            }

	        } catch (SerialPortException ex) {
	            Stack.getStack(ex, "Erro - E97241122");
	            System.err.println(ex);
	        } catch (Exception ex) {
	            Stack.getStack(ex, "Erro inesperado na porta " + portNames[i]);
	            System.err.println(ex);
	        } finally {
	            // Also runs after the early return and after continue; a port that gave a good
	            // reading was already closed above, so the isOpened check skips a second close.
	            try {
	                // Fecha apenas se estiver aberta
	                if(serialPort.isOpened()) {
	                    System.out.println("Port closed: " + serialPort.closePort());
	                }
	            } catch (SerialPortException e) {
	                Stack.getStack(e, "Erro - E94432343");
	                e.printStackTrace();
	            }
	        }
	    }

	    // nenhuma porta retornou leitura de peso
	    return null;
	}




	/**
	 * Sets porta and velocidade from balanca.xml, choosing the file location by operating system.
	 */
	private void lerArquivoBalancaXml() {
		File arquivo = null;

		String sistema = OSValidator.retornarSistema();
		if (sistema.equals("linux")
				|| sistema.equals("mac os x")) {
			try {
				arquivo = HibernateUtilLocal.getArquivoConfiguracao("balanca.xml");
			} catch (Exception e) {
				// The modal alert blocks until it is dismissed, and arquivo stays null.
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(
						"Arquivo de configuração não encontrado - /opt/GalriVik/conf/balanca.xml: /n"
								+ Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		} else {
			try {
				arquivo = new File("c:\\GalriVik\\conf\\balanca.xml");
			} catch (Exception e) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem(
						"Arquivo de configuração não encontrado - c:\\GalriVik\\conf\\balanca.xml: /n"
								+ Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
		SAXBuilder builder = new SAXBuilder();
		// impede a resolução de entidades externas no XML de configuração
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		try {
			doc = builder.build(arquivo);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When building failed, doc is still null here, so this call throws and the caller's catch
		// applies the COM1 fallback.
		Element configuracao = doc.getRootElement();
		List conf = configuracao.getChildren();
		Iterator i = conf.iterator();

		// Each child of the root is read in turn, so the last one wins; a child missing either
		// element yields null from getChildText.
		while (i.hasNext()) {
			Element balanca = (Element) i.next();
			this.porta = balanca.getChildText("portaBalanca");
			this.velocidade = balanca
					.getChildText("velocidadeComunicacaoBalanca");
		}
	}
}
