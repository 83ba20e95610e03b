/*
 * Sends e-mail through an HTTP e-mail API at a fixed base URL. One method posts a JSON body with
 * no attachment, and two post multipart forms carrying one file or a list of files. Each call
 * builds its own default HttpClient and closes it, along with the response, through
 * try-with-resources. For attachment sends, only status 201 counts as success: it is followed by a
 * history record written by criarHistorico, and any other status is printed and raised as an
 * IOException. The JSON send only prints its outcome, and its sole shared state with the other
 * methods is the sender field and the base URL.
 */
package br.com.galrivik.util.mail;

import br.com.galrivik.model.HistoricoEnvioEmail;
import br.com.galrivik.repository.HistoricoEnvioEmails;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Acentos;
import br.com.galrivik.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.json.JSONObject;

/**
 * Utiliza a biblioteca httpclient5 oficial do Apache HttpClient 
 */
public class EmailService_bkp2 {
        
    /**
     * Sender sent as emailFrom in every request and stored as the sender of each history record;
     * it is an instance field, so each service object carries its own value.
     */
    private String remetente = "suporte@remetente.example";

    // URL básica da API
    private static final String BASE_URL = "http://203.0.113.10:8082";
          
    /**
     * Status 200 or 201 prints "RETORNO" and the body; any other status is only printed, so the
     * caller gets no exception and no history record is written in either case.
     */
    public void enviarEmail(String destinatario, String assunto) 
            throws IOException, ParseException {
        
        // Criando o objeto JSON com os parâmetros do e-mail
        JSONObject json = new JSONObject();
        // ownerRef and text are fixed values; only the recipient and subject come from the caller.
        json.put("ownerRef", "api-email_desktop");
        json.put("emailFrom", remetente);
        json.put("emailTo", destinatario);
        json.put("subject", assunto);
        json.put("text", "E-mail teste de envio xml");

        // Criando o cliente HTTP para fazer a requisição POST
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost request = new HttpPost(BASE_URL + "/sending-email");
            request.setHeader("Content-Type", "application/json");
            
            // Definindo o corpo da requisição com o JSON em UTF-8
            StringEntity entity = new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
            request.setEntity(entity);
          
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                // Transformando a resposta em String
                int statusCode = response.getCode();
                // The body is read fully while the response is still open, since the
                // try-with-resources closes it right after; on failure this text is what gets
                // printed.
                String responseBody = EntityUtils.toString(response.getEntity());
  
                if (statusCode == 200 || statusCode == 201) {               
                    System.out.println("RETORNO " + statusCode);
                    System.out.println(responseBody);
                } else {
                    System.out.println("Ocorreu um erro ao enviar o e-mail.");
                    System.out.println("Status: " + statusCode);
                    System.out.println(responseBody);
                }
            }
        }
    }
    
    /**
     * Envia email com um único anexo
     * @param destinatario Email do destinatário
     * @param assunto Assunto do email
     * @param corpo Corpo/texto do email
     * @param anexoPath Caminho para o arquivo anexo
     */
    public void enviarEmailComAnexo(String destinatario, String assunto, String corpo, Path anexoPath) 
            throws IOException, ParseException {
          
        // There is no null or existence check on anexoPath: a null path fails with a
        // NullPointerException at toFile, and a missing file surfaces as an IOException when
        // execute writes the body.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {            
            HttpPost request = new HttpPost(BASE_URL + "/sending-email-with-attachment");
            
            // Criando o corpo da requisição com multipart
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // The four text fields use the same part names as the multiple-attachment send, so
            // both endpoints receive the same form fields.
            builder.addTextBody("emailFrom", remetente, ContentType.TEXT_PLAIN);
            builder.addTextBody("emailTo", destinatario, ContentType.TEXT_PLAIN);
            builder.addTextBody("subject", assunto, ContentType.TEXT_PLAIN);
            builder.addTextBody("text", corpo, ContentType.TEXT_PLAIN);
            
            // Adicionando o arquivo como parte do multipart
            File anexo = anexoPath.toFile();
            FileBody fileBody = new FileBody(anexo);
            // A single file goes in one part named "attachment", while the multiple-file send uses
            // repeated "attachments" parts.
            builder.addPart("attachment", fileBody);
            
            HttpEntity multipartEntityBody = builder.build();
            request.setEntity(multipartEntityBody);
            
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                int statusCode = response.getCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                
                // Any status other than 201 is printed and raised as an IOException, and no
                // history record is written.
                if (statusCode == 201) {
                    System.out.println("E-mail com anexo enviado com sucesso!");
                    // The stored recipient is passed through Acentos.retirarAcentos and then
                    // lower-cased with the default locale; criarHistorico then cuts it to 60
                    // characters.
                    criarHistorico(Acentos.retirarAcentos(destinatario).toLowerCase(), remetente);
                } else {
                    System.out.println("Erro: " + statusCode);
                    System.out.println(responseBody);
                    // The exception message carries only the status code; the response body is
                    // printed above but not included.
                    throw new IOException("Erro ao enviar e-mail com anexo. Status: " + statusCode);
                }
            }
        }
    }
    
    /**
     * Envia email com múltiplos anexos
     * @param destinatario Email do destinatário
     * @param assunto Assunto do email
     * @param corpo Corpo/texto do email
     * @param anexos Lista de caminhos para os arquivos anexos
     */
    public void enviarEmailMultiplosAnexos(String destinatario, String assunto, String corpo, List<Path> anexos) 
            throws IOException, ParseException {
                   
        // A null list fails with a NullPointerException in the loop below, while an empty list
        // still posts the text fields with no file parts.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {            
            HttpPost request = new HttpPost(BASE_URL + "/sending-email-multiple-attachments");
            
            // Criando o corpo da requisição com multipart
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.addTextBody("emailFrom", remetente, ContentType.TEXT_PLAIN);
            builder.addTextBody("emailTo", destinatario, ContentType.TEXT_PLAIN);
            builder.addTextBody("subject", assunto, ContentType.TEXT_PLAIN);
            builder.addTextBody("text", corpo, ContentType.TEXT_PLAIN);
            
            // Adicionar os arquivos anexos existentes
            for (Path anexoPath : anexos) {
                // Null entries and paths whose file is absent at this moment are skipped without
                // error, so the request can carry fewer files than the list holds.
                if (anexoPath != null && anexoPath.toFile().exists()) {
                    File anexo = anexoPath.toFile();
                    FileBody fileBody = new FileBody(anexo);
                    // Every file is added under the same part name, so the server receives them as
                    // one repeated field in list order.
                    builder.addPart("attachments", fileBody);
                }
            }
                    
            HttpEntity multipartEntityBody = builder.build();
            request.setEntity(multipartEntityBody);
            
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                int statusCode = response.getCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                
                if (statusCode == 201) {
                    // The count printed is the list size, including any skipped entries; for
                    // example, a list of 3 with one missing file prints 3 while 2 files were sent.
                    System.out.println("E-mail com " + anexos.size() + " anexos enviado com sucesso!");
                    criarHistorico(Acentos.retirarAcentos(destinatario).toLowerCase(), remetente);
                } else {
                    System.out.println("Erro ao enviar e-mail: " + statusCode);
                    System.out.println(responseBody);
                    // As with the single attachment, only the status code goes into the message.
                    throw new IOException("Erro ao enviar e-mail com anexos. Status: " + statusCode);
                }
            }
        }
    }
        
    /**
     * Runs only after a 201 response and creates a new repository object on each call. Anything
     * thrown by guardar is not caught here, so it reaches the caller even though the API had
     * already accepted the e-mail.
     */
    private void criarHistorico(String destinatario, String remetente) {
        HistoricoEnvioEmails historicoEmailDAO = new HistoricoEnvioEmails();
        HistoricoEnvioEmail historicoEnvioEmail = new HistoricoEnvioEmail();
        historicoEnvioEmail.setDataEnvio(new Date());
        historicoEnvioEmail.setDestinatario(StringUtil.limitaString(destinatario, 60));
        historicoEnvioEmail.setRemetente(remetente);
        // The company is read from Logado when the record is built, not passed in by the caller.
        historicoEnvioEmail.setEmpresa(Logado.getEmpresa());
        historicoEmailDAO.guardar(historicoEnvioEmail);
    }
}
