package br.com.galrivik.util.mail;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.HistoricoEnvioEmail;
import br.com.galrivik.repository.HistoricoEnvioEmails;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.entity.mime.FileBody;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.util.Timeout;
import org.json.JSONObject;

/**
 * Utiliza a biblioteca httpclient5 oficial do Apache HttpClient 
 */
public class EmailService {
        
    /**
     * Sender address sent as emailFrom in every request. It is also stored as the sender in the
     * history record after a successful attachment send.
     */
    private String remetente = "suporte@remetente.example";
    
    // URL da API de envio de e-mails
    private final String BASE_URL = ParametrosSistema.getServico("email.url", "http://203.0.113.10:8082");
     
    // Limite máximo do tamanho total dos anexos: 25MB
    private static final long TAMANHO_MAXIMO_TOTAL_ANEXOS = 25 * 1024 * 1024;
    
    // Número máximo de tentativas de envio
    private static final int MAX_TENTATIVAS = 3;
          
    /**
     * Sends a JSON message whose body text is always the same fixed string. The outcome is only
     * printed, so a failing status returns normally and no history record is written.
     */
    public void enviarEmail(String destinatario, String assunto) 
            throws IOException, ParseException {
        
        // Criando o objeto JSON com os parâmetros do e-mail
        JSONObject json = new JSONObject();
        // ownerRef is sent only on this JSON endpoint. The multipart requests do not include it.
        json.put("ownerRef", "api-email_desktop");
        json.put("emailFrom", remetente);
        json.put("emailTo", destinatario);
        json.put("subject", assunto);
        json.put("text", "E-mail teste de envio xml");

        // Configurar timeout para a requisição
        RequestConfig config = RequestConfig.custom()
            .setConnectTimeout(Timeout.ofSeconds(30))
            .setResponseTimeout(Timeout.ofSeconds(60))
            .setConnectionRequestTimeout(Timeout.ofSeconds(30))
            .build();
        
        // Criando o cliente HTTP para fazer a requisição POST com configuração de timeout
        try (CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(config)
                .build()) {
            
            // Each call builds and closes its own client, so connections are never reused between
            // sends.
            HttpPost request = new HttpPost(BASE_URL + "/sending-email");
            request.setHeader("Content-Type", "application/json");
            
            // Definindo o corpo da requisição com o JSON em UTF-8
            StringEntity entity = new StringEntity(json.toString(), ContentType.APPLICATION_JSON);
            request.setEntity(entity);
          
            // Limits for this call are 30 s to connect, 60 s waiting for the response and 30 s to
            // obtain a connection.
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                // Transformando a resposta em String
                int statusCode = response.getCode();
                // The body is read before the status check so that both branches can print it.
                String responseBody = EntityUtils.toString(response.getEntity());
  
                // Both 200 and 201 count as success here, while the attachment methods accept only
                // 201.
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
        
        // Verificar se o arquivo existe
        if (anexoPath == null || !anexoPath.toFile().exists()) {
            // A null path also ends up here, so the message then shows "null".
            throw new IllegalArgumentException("Arquivo de anexo não encontrado: " + anexoPath);
        }
        
        // Verificar tamanho do arquivo
        long tamanhoAnexo = anexoPath.toFile().length();
        
        // The single file is held to the same limit as the total, 25 * 1024 * 1024 = 26,214,400
        // bytes. A file of exactly that size passes.
        if (tamanhoAnexo > TAMANHO_MAXIMO_TOTAL_ANEXOS) {
            throw new IllegalArgumentException(
                "Tamanho do anexo excede o limite permitido de 25MB: " + tamanhoAnexo);
        }
        
        // Tentar enviar com retry automático
        int tentativas = 0;
        // Only SocketException is retried. The IOException thrown for a non-201 status, and any
        // other failure, leaves on the first attempt.
        while (tentativas < MAX_TENTATIVAS) {
            try {
                enviarEmailComAnexoInterno(destinatario, assunto, corpo, anexoPath);
                return; // Sucesso
            } catch (SocketException e) {
                tentativas++;
                System.err.println("Tentativa " + tentativas + " falhou: " + e.getMessage());
                // After the third failure the last SocketException is rethrown, so the loop always
                // ends with a return or a throw.
                if (tentativas == MAX_TENTATIVAS) {
                    throw e;
                }
                try {
                    // Waits grow linearly: 2 s after the first failure and 4 s after the second.
                    // There is no wait after the third.
                    Thread.sleep(2000 * tentativas); // Espera incremental entre tentativas
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag before wrapping, so code further up can still
                    // see the interruption.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(ie);
                }
            }
        }
    }
    
    /**
     * Makes one send attempt. It throws IOException for any status other than 201, and the
     * caller's loop does not retry that.
     */
    private void enviarEmailComAnexoInterno(String destinatario, String assunto, String corpo, Path anexoPath) 
            throws IOException, ParseException {
          
        // Configurar timeout para a requisição com tempos maiores para anexo
        RequestConfig config = RequestConfig.custom()
            .setConnectTimeout(Timeout.ofSeconds(30))
            .setResponseTimeout(Timeout.ofSeconds(180)) // 3 minutos para anexos
            .setConnectionRequestTimeout(Timeout.ofSeconds(30))
            .build();
        
        // Configurar gerenciador de conexões
        PoolingHttpClientConnectionManager connectionManager = 
            new PoolingHttpClientConnectionManager();
        // These pool limits apply only within this one request, because the client and its pool
        // are closed when the method returns.
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(10);
        
        // Criando o cliente HTTP para fazer a requisição POST
        try (CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(config)
                .setConnectionManager(connectionManager)
                .build()) {
            
            HttpPost request = new HttpPost(BASE_URL + "/sending-email-with-attachment");
            
            // Criando o corpo da requisição com multipart
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.addTextBody("emailFrom", remetente, ContentType.TEXT_PLAIN);
            builder.addTextBody("emailTo", destinatario, ContentType.TEXT_PLAIN);
            builder.addTextBody("subject", assunto, ContentType.TEXT_PLAIN);
            builder.addTextBody("text", corpo, ContentType.TEXT_PLAIN);
            
            // Adicionando o arquivo como parte do multipart
            File anexo = anexoPath.toFile();
            FileBody fileBody = new FileBody(anexo);
            // This endpoint receives the file under the singular part name "attachment". The
            // multi-file endpoint uses "attachments".
            builder.addPart("attachment", fileBody);
            
            HttpEntity multipartEntityBody = builder.build();
            request.setEntity(multipartEntityBody);
            
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                int statusCode = response.getCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                
                if (statusCode == 201) {
                    System.out.println("E-mail com anexo enviado com sucesso!");
                    // History is written only on 201, with the recipient stripped of accents and
                    // lowercased.
                    criarHistorico(StringUtil.retirarAcentos(destinatario).toLowerCase(), remetente);
                } else {
                    System.out.println("Erro: " + statusCode);
                    System.out.println(responseBody);
                    throw new IOException("Falha no envio do e-mail: " + statusCode + " - " + responseBody);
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
     * @throws IOException Em caso de erro de I/O
     * @throws ParseException Em caso de erro de parsing
     * @throws IllegalArgumentException Se a lista de anexos for vazia ou se o tamanho total exceder 25MB
     */
    public void enviarEmailMultiplosAnexos(String destinatario, String assunto, String corpo, List<Path> anexos) 
            throws IOException, ParseException {
        
        // Verificar se a lista de anexos não está vazia
        if (anexos == null || anexos.isEmpty()) {
            // A null list and an empty list are rejected the same way.
            throw new IllegalArgumentException("Nenhum anexo fornecido");
        }
        
        // Verificar tamanho total dos arquivos
        long tamanhoTotal = 0;
        // Null or missing entries add zero bytes here. Missing non-null entries are rejected by
        // the loop below, but null entries are never rejected.
        for (Path anexo : anexos) {
            if (anexo != null && anexo.toFile().exists()) {
                tamanhoTotal += anexo.toFile().length();
            }
        }
        
        // Size is checked before existence, so a list over the limit fails on size even if one of
        // its files is missing.
        if (tamanhoTotal > TAMANHO_MAXIMO_TOTAL_ANEXOS) {
            throw new IllegalArgumentException(
                String.format("Tamanho total dos anexos (%d bytes) excede o limite permitido de %d bytes", 
                tamanhoTotal, TAMANHO_MAXIMO_TOTAL_ANEXOS));
        }
        
        // Verificar se todos os arquivos existem
        for (Path anexo : anexos) {
            // Null entries pass this check and are simply left out of the request.
            if (anexo != null && !anexo.toFile().exists()) {
                throw new IllegalArgumentException("Arquivo de anexo não encontrado: " + anexo);
            }
        }
        
        // Tentar enviar com retry automático
        int tentativas = 0;
        while (tentativas < MAX_TENTATIVAS) {
            try {
                enviarEmailMultiplosAnexosInterno(destinatario, assunto, corpo, anexos);
                return; // Sucesso
            } catch (SocketException e) {
                tentativas++;
                System.err.println("Tentativa " + tentativas + " falhou: " + e.getMessage());
                if (tentativas == MAX_TENTATIVAS) {
                    throw e;
                }
                try {
                    // Same linear wait as the single-attachment method: 2 s, then 4 s.
                    Thread.sleep(2000 * tentativas);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(ie);
                }
            }
        }
    }
    
    /**
     * Makes one send attempt with a 300 s response timeout. It throws IOException on any status
     * other than 201.
     */
    private void enviarEmailMultiplosAnexosInterno(String destinatario, String assunto, 
                                                   String corpo, List<Path> anexos) 
            throws IOException, ParseException {
        
        // Configurar timeout maior para múltiplos anexos
        RequestConfig config = RequestConfig.custom()
            .setConnectTimeout(Timeout.ofSeconds(30))
            .setResponseTimeout(Timeout.ofSeconds(300)) // 5 minutos
            .setConnectionRequestTimeout(Timeout.ofSeconds(30))
            .build();
        
        // Configurar gerenciador de conexões
        PoolingHttpClientConnectionManager connectionManager = 
            new PoolingHttpClientConnectionManager();
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(10);
        
        // Criando o cliente HTTP para fazer a requisição POST
        try (CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(config)
                .setConnectionManager(connectionManager)
                .build()) {
            
            HttpPost request = new HttpPost(BASE_URL + "/sending-email-multiple-attachments");
            
            // Criando o corpo da requisição com multipart
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.addTextBody("emailFrom", remetente, ContentType.TEXT_PLAIN);
            builder.addTextBody("emailTo", destinatario, ContentType.TEXT_PLAIN);
            builder.addTextBody("subject", assunto, ContentType.TEXT_PLAIN);
            builder.addTextBody("text", corpo, ContentType.TEXT_PLAIN);
            
            // Adicionar os arquivos anexos existentes
            for (Path anexoPath : anexos) {
                if (anexoPath != null && anexoPath.toFile().exists()) {
                    File anexo = anexoPath.toFile();
                    FileBody fileBody = new FileBody(anexo);
                    // Every file is sent under the same part name "attachments", repeated once per
                    // file.
                    builder.addPart("attachments", fileBody);
                }
            }
                    
            HttpEntity multipartEntityBody = builder.build();
            request.setEntity(multipartEntityBody);
            
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                int statusCode = response.getCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                
                if (statusCode == 201) {
                    // The count in this message is the list size, which includes null entries that
                    // were not attached.
                    System.out.println("E-mail com " + anexos.size() + " anexos enviado com sucesso!");
                    criarHistorico(StringUtil.retirarAcentos(destinatario).toLowerCase(), remetente);
                } else {
                    System.out.println("Erro ao enviar e-mail: " + statusCode);
                    System.out.println(responseBody);
                    throw new IOException("Falha no envio do e-mail: " + statusCode + " - " + responseBody);
                }
            }
        }
    }
        
    private void criarHistorico(String destinatario, String remetente) {
        HistoricoEnvioEmails historicoEmailDAO = new HistoricoEnvioEmails();
        HistoricoEnvioEmail historicoEnvioEmail = new HistoricoEnvioEmail();
        historicoEnvioEmail.setDataEnvio(new Date());
        // The stored recipient is cut to at most 60 characters by StringUtil.limitaString.
        historicoEnvioEmail.setDestinatario(StringUtil.limitaString(destinatario, 60));
        historicoEnvioEmail.setRemetente(remetente);
        // The company comes from the logged-in session at the moment the record is saved.
        historicoEnvioEmail.setEmpresa(Logado.getEmpresa());
        historicoEmailDAO.guardar(historicoEnvioEmail);
    }
}
