package br.com.galrivik.view.janela;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaAtencao;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Main window. Builds the menu tree, adding each menu node only when the
 * logged user's role allows it to be seen.
 */
public class JanelaPrincipalAvancada extends javax.swing.JFrame {

    /**
     * Reassigned on every call where the user has a role. Only ever written inside
     * criarArvoreMenu.
     */
    private DefaultMutableTreeNode vendasTree;
    /**
     * Written only when the company is fiscal, so it may be null or left over from an earlier
     * call.
     */
    private DefaultMutableTreeNode nfeTree;

    /**
     * Builds the whole menu tree for the logged user and returns its root. Every permission check
     * below follows one rule: a null permission on the role shows the node, and a set permission
     * shows it only when its description is exactly "LEITURA" or "TOTAL". The match is
     * case-sensitive, so any other text hides the node. A permission whose description is null
     * throws NullPointerException, because equals is called on that description.
     */
    private DefaultMutableTreeNode criarArvoreMenu() {
        // The root label is a single space and carries no menu entry of its own; only its children
        // form the menu.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(" ");
        // home
        DefaultMutableTreeNode inicioTree = new DefaultMutableTreeNode("Inicio");
        // arquivo
        DefaultMutableTreeNode arquivoTree = new DefaultMutableTreeNode("Arquivo");
        // The nodes are created up front and attached only if their check passes, so an unattached
        // node is simply discarded.
        DefaultMutableTreeNode categoriasClientesNode = new DefaultMutableTreeNode("Categorias de Clientes");
        DefaultMutableTreeNode categoriasProdutosNode = new DefaultMutableTreeNode("Categorias de Produtos");
        DefaultMutableTreeNode categoriasVendasNode = new DefaultMutableTreeNode("Categorias de Vendas");
        DefaultMutableTreeNode clienteNode = new DefaultMutableTreeNode("Clientes");
        DefaultMutableTreeNode cargoNode = new DefaultMutableTreeNode("Cargo");
        DefaultMutableTreeNode formaPagamentoNode = new DefaultMutableTreeNode("Formas de pagamento");
        DefaultMutableTreeNode fornecedoresNode = new DefaultMutableTreeNode("Fornecedores");
        DefaultMutableTreeNode funcionariosNode = new DefaultMutableTreeNode("Funcionarios");
        DefaultMutableTreeNode marcasNode = new DefaultMutableTreeNode("Marcas");
        DefaultMutableTreeNode produtosNode = new DefaultMutableTreeNode("Produtos");
        DefaultMutableTreeNode estoquesNode = new DefaultMutableTreeNode("Estoques");
        DefaultMutableTreeNode rotasNode = new DefaultMutableTreeNode("Rotas");
        DefaultMutableTreeNode cargasNode = new DefaultMutableTreeNode("Cargas");
        DefaultMutableTreeNode unidadesNode = new DefaultMutableTreeNode("Unidades");
        DefaultMutableTreeNode usuariosNode = new DefaultMutableTreeNode("Usuários");
        DefaultMutableTreeNode transportadorasNode = new DefaultMutableTreeNode("Transportadoras");
        DefaultMutableTreeNode veiculosNode = new DefaultMutableTreeNode("Veiculos");
        DefaultMutableTreeNode ordemServicoNode = new DefaultMutableTreeNode("Ordem de serviço");
        DefaultMutableTreeNode ordemCarregamentoNode = new DefaultMutableTreeNode("Ordem de carregamento");
        DefaultMutableTreeNode historicoEnvioEmailNode = new DefaultMutableTreeNode("Histórico envio e-mail's");
        DefaultMutableTreeNode reservaNode = new DefaultMutableTreeNode("Reservas");
        DefaultMutableTreeNode pontoNode = new DefaultMutableTreeNode("Ponto");

        //verifica se o usuario tem cargo

        if (Logado.getUsuario().getCargo() != null) {

            //arquivo
            if (Logado.getUsuario().getCargo().getCategoriasClientes() != null) {
                if (Logado.getUsuario().getCargo().getCategoriasClientes().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCategoriasClientes().getDescricao().equals("TOTAL")) {
                    arquivoTree.add(categoriasClientesNode);
                }
            } else {
                arquivoTree.add(categoriasClientesNode);
            }
            
            if (Logado.getUsuario().getCargo().getCategorias() != null) {
                if (Logado.getUsuario().getCargo().getCategorias().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCategorias().getDescricao().equals("TOTAL")) {
                    arquivoTree.add(categoriasProdutosNode);
                }
            } else {
                arquivoTree.add(categoriasProdutosNode);
            }
            
            if (Logado.getUsuario().getCargo().getCategoriasVendas() != null) {
                if (Logado.getUsuario().getCargo().getCategoriasVendas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCategoriasVendas().getDescricao().equals("TOTAL")) {
                    arquivoTree.add(categoriasVendasNode);
                }
            } else {
                arquivoTree.add(categoriasVendasNode);
            }

            if (Logado.getUsuario().getCargo().getClientes() != null) {
                if (Logado.getUsuario().getCargo().getClientes().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getClientes().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(clienteNode);
                }
            } else {
                arquivoTree.add(clienteNode);
            }

            if (Logado.getUsuario().getCargo().getCargos() != null) {
                if (Logado.getUsuario().getCargo().getCargos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCargos().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(cargoNode);
                }
            } else {
                arquivoTree.add(cargoNode);
            }

            
            if (Logado.getUsuario().getCargo().getFormasPagamento() != null) {
                if (Logado.getUsuario().getCargo().getFormasPagamento().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFormasPagamento().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(formaPagamentoNode);
                }
            } else {
                arquivoTree.add(formaPagamentoNode);
            }

            if (Logado.getUsuario().getCargo().getFornecedores() != null) {
                if (Logado.getUsuario().getCargo().getFornecedores().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFornecedores().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(fornecedoresNode);
                }
            } else {
                arquivoTree.add(fornecedoresNode);
            }
            if (Logado.getUsuario().getCargo().getFuncionarios() != null) {
                if (Logado.getUsuario().getCargo().getFuncionarios().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFuncionarios().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(funcionariosNode);
                }
            } else {
                arquivoTree.add(funcionariosNode);
            }

            if (Logado.getUsuario().getCargo().getMarcas() != null) {
                if (Logado.getUsuario().getCargo().getMarcas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getMarcas().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(marcasNode);
                }
            } else {
                arquivoTree.add(marcasNode);
            }

            if (Logado.getUsuario().getCargo().getProdutos() != null) {
                if (Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(produtosNode);
                }
            } else {
                arquivoTree.add(produtosNode);
            }

            if (Logado.getUsuario().getCargo().getEstoques() != null) {
                if (Logado.getUsuario().getCargo().getEstoques().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getEstoques().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(estoquesNode);
                }
            } else {
                arquivoTree.add(estoquesNode);
            }
            
            if (Logado.getUsuario().getCargo().getRotas() != null) {
                if (Logado.getUsuario().getCargo().getRotas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getRotas().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(rotasNode);
                }
            } else {
                arquivoTree.add(rotasNode);
            }

            if (Logado.getUsuario().getCargo().getCargas() != null) {
                if (Logado.getUsuario().getCargo().getCargas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCargas().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(cargasNode);
                }
            } else {
                arquivoTree.add(cargasNode);
            }

            if (Logado.getUsuario().getCargo().getUnidades() != null) {
                if (Logado.getUsuario().getCargo().getUnidades().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getUnidades().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(unidadesNode);
                }
            } else {
                arquivoTree.add(unidadesNode);
            }

            if (Logado.getUsuario().getCargo().getUsuarios() != null) {
                if (Logado.getUsuario().getCargo().getUsuarios().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getUsuarios().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(usuariosNode);
                }
            } else {
                arquivoTree.add(usuariosNode);
            }

            if (Logado.getUsuario().getCargo().getTransportadoras() != null) {
                if (Logado.getUsuario().getCargo().getTransportadoras().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getTransportadoras().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(transportadorasNode);
                }
            } else {
                arquivoTree.add(transportadorasNode);
            }

            if (Logado.getUsuario().getCargo().getVeiculos() != null) {
                if (Logado.getUsuario().getCargo().getVeiculos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getVeiculos().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(veiculosNode);
                }
            } else {
                arquivoTree.add(veiculosNode);
            }

            if (Logado.getUsuario().getCargo().getOrdemServico() != null) {
                if (Logado.getUsuario().getCargo().getOrdemServico().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getOrdemServico().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(ordemServicoNode);
                }
            } else {
                arquivoTree.add(ordemServicoNode);
            }

            if (Logado.getUsuario().getCargo().getOrdemCarregamento() != null) {
                if (Logado.getUsuario().getCargo().getOrdemCarregamento().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getOrdemCarregamento().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(ordemCarregamentoNode);
                }
            } else {
                arquivoTree.add(ordemCarregamentoNode);
            }

            if (Logado.getUsuario().getCargo().getHistoricoEnvioEmail() != null) {
                if (Logado.getUsuario().getCargo().getHistoricoEnvioEmail().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getHistoricoEnvioEmail().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(historicoEnvioEmailNode);
                }
            } else {
                arquivoTree.add(historicoEnvioEmailNode);
            }
            
            if (Logado.getUsuario().getCargo().getReserva() != null) {
                if (Logado.getUsuario().getCargo().getReserva().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getReserva().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(reservaNode);
                }
            } else {
                arquivoTree.add(reservaNode);
            }
            
            if (Logado.getUsuario().getCargo().getPonto() != null) {
                if (Logado.getUsuario().getCargo().getPonto().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getPonto().getDescricao().equals("TOTAL")) {

                    arquivoTree.add(pontoNode);
                }
            } else {
                arquivoTree.add(pontoNode);
            }

            //fim arquivo
            //início venda
            vendasTree = new DefaultMutableTreeNode("Vendas");
            DefaultMutableTreeNode pdvNode = new DefaultMutableTreeNode("PDV");
            DefaultMutableTreeNode vendaDetalhadaNode = new DefaultMutableTreeNode("Venda detalhada");
            DefaultMutableTreeNode consultarVendaNode = new DefaultMutableTreeNode("Consultar vendas");
            DefaultMutableTreeNode consultarComissoesNode = new DefaultMutableTreeNode("Comissões");
            DefaultMutableTreeNode compraNode = new DefaultMutableTreeNode("Compra");

            if (Logado.getUsuario().getCargo().getPdv() != null) {
                if (Logado.getUsuario().getCargo().getPdv().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getPdv().getDescricao().equals("TOTAL")) {

                    vendasTree.add(pdvNode);
                }
            } else {
                vendasTree.add(pdvNode);
            }

            if (Logado.getUsuario().getCargo().getVendaDetalhada() != null) {
                if (Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getVendaDetalhada().getDescricao().equals("TOTAL")) {

                    vendasTree.add(vendaDetalhadaNode);
                }
            } else {

                vendasTree.add(vendaDetalhadaNode);
            }

            if (Logado.getUsuario().getCargo().getConsultaVenda() != null) {
                if (Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConsultaVenda().getDescricao().equals("TOTAL")) {

                    vendasTree.add(consultarVendaNode);
                }
            } else {
                vendasTree.add(consultarVendaNode);
            }

            if (Logado.getUsuario().getCargo().getComissoes() != null) {
                if (Logado.getUsuario().getCargo().getComissoes().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getComissoes().getDescricao().equals("TOTAL")) {

                    vendasTree.add(consultarComissoesNode);
                }
            } else {
                vendasTree.add(consultarComissoesNode);
            }

            if (Logado.getUsuario().getCargo().getCompras() != null) {
                if (Logado.getUsuario().getCargo().getCompras().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCompras().getDescricao().equals("TOTAL")) {

                    vendasTree.add(compraNode);
                }
            } else {
                vendasTree.add(compraNode);
            }
            // termina venda
            // Financeiro
            DefaultMutableTreeNode financeiroTree = new DefaultMutableTreeNode("Financeiro");
            DefaultMutableTreeNode balancoNode = new DefaultMutableTreeNode("Balanço");
            DefaultMutableTreeNode caixaNode = new DefaultMutableTreeNode("Caixa");
            DefaultMutableTreeNode caixaMobileNode = new DefaultMutableTreeNode("Caixa mobile");
            DefaultMutableTreeNode fluxocaixaNode = new DefaultMutableTreeNode("Fluxo de Caixa");
            DefaultMutableTreeNode creditoClienteNode = new DefaultMutableTreeNode("Crédito Cliente");
            DefaultMutableTreeNode contasReceberNode = new DefaultMutableTreeNode("Contas a receber");
            DefaultMutableTreeNode contasPagarNode = new DefaultMutableTreeNode("Contas a pagar");
            DefaultMutableTreeNode bancosNode = new DefaultMutableTreeNode("Bancos");
            DefaultMutableTreeNode agenciasNode = new DefaultMutableTreeNode("Agências");
            DefaultMutableTreeNode contasBancariasNode = new DefaultMutableTreeNode("Contas bancárias");
            DefaultMutableTreeNode cobrancasBradescoNode = new DefaultMutableTreeNode("Cobranças BRADESCO");
            DefaultMutableTreeNode cobrancasEfiNode = new DefaultMutableTreeNode("Cobranças EFI");
            DefaultMutableTreeNode cobrancasSicoobNode = new DefaultMutableTreeNode("Cobranças SICOOB");
            DefaultMutableTreeNode boletosNode = new DefaultMutableTreeNode("Boletos");
            DefaultMutableTreeNode chequesNode = new DefaultMutableTreeNode("Cheques");
            DefaultMutableTreeNode pixNode = new DefaultMutableTreeNode("PIX");

            if (Logado.getUsuario().getCargo().getBalanco() != null) {
                if (Logado.getUsuario().getCargo().getBalanco().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getBalanco().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(balancoNode);
                }
            } else {
                financeiroTree.add(balancoNode);
            }

            if (Logado.getUsuario().getCargo().getCaixa() != null) {
                if (Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCaixa().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(caixaNode);
                }
            } else {
                financeiroTree.add(caixaNode);
            }

            if (Logado.getUsuario().getCargo().getCaixaMobile() != null) {
                if (Logado.getUsuario().getCargo().getCaixaMobile().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCaixaMobile().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(caixaMobileNode);
                }
            } else {
                financeiroTree.add(caixaMobileNode);
            }

            if (Logado.getUsuario().getCargo().getFluxoCaixa() != null) {
                if (Logado.getUsuario().getCargo().getFluxoCaixa().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFluxoCaixa().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(fluxocaixaNode);
                }
            } else {
                financeiroTree.add(fluxocaixaNode);
            }

            if (Logado.getUsuario().getCargo().getCreditoCliente() != null) {
                if (Logado.getUsuario().getCargo().getCreditoCliente().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCreditoCliente().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(creditoClienteNode);
                }
            } else {
                financeiroTree.add(creditoClienteNode);
            }
            if (Logado.getUsuario().getCargo().getContasReceber() != null) {
                if (Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getContasReceber().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(contasReceberNode);
                }
            } else {
                financeiroTree.add(contasReceberNode);
            }
            if (Logado.getUsuario().getCargo().getContasPagar() != null) {
                if (Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getContasPagar().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(contasPagarNode);
                }
            } else {
                financeiroTree.add(contasPagarNode);
            }

            if (Logado.getUsuario().getCargo().getBancos() != null) {
                if (Logado.getUsuario().getCargo().getBancos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getBancos().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(bancosNode);
                }
            } else {
                financeiroTree.add(bancosNode);
            }

            if (Logado.getUsuario().getCargo().getAgencias() != null) {
                if (Logado.getUsuario().getCargo().getAgencias().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getAgencias().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(agenciasNode);
                }
            } else {
                financeiroTree.add(agenciasNode);
            }
            if (Logado.getUsuario().getCargo().getContasBancarias() != null) {
                if (Logado.getUsuario().getCargo().getContasBancarias().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getContasBancarias().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(contasBancariasNode);
                }
            } else {
                financeiroTree.add(contasBancariasNode);
            }

            // The single Cobrancas permission controls all three bank-collection nodes: this one
            // and the next two. Granting or hiding it affects BRADESCO, EFI and SICOOB together.
            if (Logado.getUsuario().getCargo().getCobrancas() != null) {
                if (Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(cobrancasBradescoNode);
                }
            } else {
                financeiroTree.add(cobrancasBradescoNode);
            }
            
            if (Logado.getUsuario().getCargo().getCobrancas() != null) {
                if (Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(cobrancasEfiNode);
                }
            } else {
                financeiroTree.add(cobrancasEfiNode);
            }
            
            if (Logado.getUsuario().getCargo().getCobrancas() != null) {
                if (Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCobrancas().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(cobrancasSicoobNode);
                }
            } else {
                financeiroTree.add(cobrancasSicoobNode);
            }

            if (Logado.getUsuario().getCargo().getBoletos() != null) {
                if (Logado.getUsuario().getCargo().getBoletos().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getBoletos().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(boletosNode);
                }
            } else {
                financeiroTree.add(boletosNode);
            }
            if (Logado.getUsuario().getCargo().getCheques() != null) {
                if (Logado.getUsuario().getCargo().getCheques().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCheques().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(chequesNode);
                }
            } else {
                financeiroTree.add(chequesNode);
            }

            if (Logado.getUsuario().getCargo().getPix() != null) {
                if (Logado.getUsuario().getCargo().getPix().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getPix().getDescricao().equals("TOTAL")) {

                    financeiroTree.add(pixNode);
                }
            } else {
                financeiroTree.add(pixNode);
            }
            
            //TERMINA O FINANCEIRO
            //Produção
            DefaultMutableTreeNode producaoTree = new DefaultMutableTreeNode("Produção");
            DefaultMutableTreeNode pesquisaProducaoNode = new DefaultMutableTreeNode("Pesquisa produção");
            
            if (Logado.getUsuario().getCargo().getConsultarProducao() != null) {
                if (Logado.getUsuario().getCargo().getConsultarProducao().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConsultarProducao().getDescricao().equals("TOTAL")) {

                    producaoTree.add(pesquisaProducaoNode);
                }
            } else {
                producaoTree.add(pesquisaProducaoNode);
            }
            //Fim Produção
            //NF-e(FISCAIS)
            if (Logado.getEmpresa().getFiscal()) {
                nfeTree = new DefaultMutableTreeNode("Fiscal");
                DefaultMutableTreeNode saidaNfeNode = new DefaultMutableTreeNode("Nf-e de saída");
                DefaultMutableTreeNode entradaNfeNode = new DefaultMutableTreeNode("Nf-e de entrada");
                DefaultMutableTreeNode cestNfeNode = new DefaultMutableTreeNode("Cest");
                DefaultMutableTreeNode ncmNfeNode = new DefaultMutableTreeNode("Ncm");
                DefaultMutableTreeNode tipoNaturezaOperacaoNfeNode = new DefaultMutableTreeNode("Natureza Operação");
                DefaultMutableTreeNode mdfeNode = new DefaultMutableTreeNode("MDF-e");
                DefaultMutableTreeNode cteNode = new DefaultMutableTreeNode("CT-e");
                DefaultMutableTreeNode conversaoCfopNode = new DefaultMutableTreeNode("Conversão CFOP");

            // One ConsultarNfe permission controls both the outgoing and incoming NF-e nodes. They
            // are added or skipped as a pair.
            if (Logado.getUsuario().getCargo().getConsultarNfe() != null) {
                if (Logado.getUsuario().getCargo().getConsultarNfe().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConsultarNfe().getDescricao().equals("TOTAL")) {
                    
                     nfeTree.add(saidaNfeNode);
                     nfeTree.add(entradaNfeNode);
                }
            } else {
                nfeTree.add(saidaNfeNode);
                nfeTree.add(entradaNfeNode);
            }
            if (Logado.getUsuario().getCargo().getCest() != null) {
                if (Logado.getUsuario().getCargo().getCest().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCest().getDescricao().equals("TOTAL")) {

                    nfeTree.add(cestNfeNode);
                }
            } else {
                nfeTree.add(cestNfeNode);
            }
            
            if (Logado.getUsuario().getCargo().getNcm() != null) {
                if (Logado.getUsuario().getCargo().getNcm().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getNcm().getDescricao().equals("TOTAL")) {

                    nfeTree.add(ncmNfeNode);
                }
            } else {
                nfeTree.add(ncmNfeNode);
            }
            
            if (Logado.getUsuario().getCargo().getTipoNaturezaOperacao() != null) {
                if (Logado.getUsuario().getCargo().getTipoNaturezaOperacao().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getTipoNaturezaOperacao().getDescricao().equals("TOTAL")) {

                    nfeTree.add(tipoNaturezaOperacaoNfeNode);
                }
            } else {
                nfeTree.add(tipoNaturezaOperacaoNfeNode);
            }
            if (Logado.getUsuario().getCargo().getMdfe() != null) {
                if (Logado.getUsuario().getCargo().getMdfe().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getMdfe().getDescricao().equals("TOTAL")) {

                    nfeTree.add(mdfeNode);
                }
            } else {
                nfeTree.add(mdfeNode);
            }
            
            if (Logado.getUsuario().getCargo().getCte() != null) {
                if (Logado.getUsuario().getCargo().getCte().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCte().getDescricao().equals("TOTAL")) {

                    nfeTree.add(cteNode);
                }
            } else {
                nfeTree.add(cteNode);
            }
            
            if (Logado.getUsuario().getCargo().getConversaoCfop() != null) {
                if (Logado.getUsuario().getCargo().getConversaoCfop().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConversaoCfop().getDescricao().equals("TOTAL")) {

                    nfeTree.add(conversaoCfopNode);
                }
            } else {
                nfeTree.add(conversaoCfopNode);
            }//fim do nfe
            }
            //Anvisa
            DefaultMutableTreeNode anvisaTree = new DefaultMutableTreeNode("Anvisa");

            DefaultMutableTreeNode farmaceutico = new DefaultMutableTreeNode("Farmacêutico");
            DefaultMutableTreeNode sngpc = new DefaultMutableTreeNode("SNGPC");

            if (Logado.getUsuario().getCargo().getFarmaceutico() != null) {
                if (Logado.getUsuario().getCargo().getFarmaceutico().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getFarmaceutico().getDescricao().equals("TOTAL")) {

                    anvisaTree.add(farmaceutico);
                }
            } else {
                anvisaTree.add(farmaceutico);
            }

            if (Logado.getUsuario().getCargo().getSngpc() != null) {
                if (Logado.getUsuario().getCargo().getSngpc().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getSngpc().getDescricao().equals("TOTAL")) {

                    anvisaTree.add(sngpc);
                }
            } else {
                anvisaTree.add(sngpc);
            }
            
            //Fim Anvisa
            //Relatorios
            DefaultMutableTreeNode relatoriosTree = new DefaultMutableTreeNode("Relatórios");
            //Fim Relatorios
            // Ferramentas
            DefaultMutableTreeNode ferramentasTree = new DefaultMutableTreeNode("Ferramentas");
            DefaultMutableTreeNode ferramentaEspelhoGlobal = new DefaultMutableTreeNode("Espelho global");
            DefaultMutableTreeNode ferramentaWhatsapp = new DefaultMutableTreeNode("Whatsapp");

            if (Logado.getUsuario().getCargo().getEspelhoGlobal() != null) {
                if (Logado.getUsuario().getCargo().getEspelhoGlobal().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getEspelhoGlobal().getDescricao().equals("TOTAL")) {

                    ferramentasTree.add(ferramentaEspelhoGlobal);
                }
            } else {
                ferramentasTree.add(ferramentaEspelhoGlobal);
            }
            
            if (Logado.getUsuario().getCargo().getWhatsapp() != null) {
                if (Logado.getUsuario().getCargo().getWhatsapp().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getWhatsapp().getDescricao().equals("TOTAL")) {

                    ferramentasTree.add(ferramentaWhatsapp);
                }
            } else {
                ferramentasTree.add(ferramentaWhatsapp);
            }
            
            // Fim Ferramentas
            // Configurações
            DefaultMutableTreeNode configuracoesTree = new DefaultMutableTreeNode("Configurações");
            DefaultMutableTreeNode credenciaisPixNode = new DefaultMutableTreeNode("Credenciais PIX");
            DefaultMutableTreeNode credenciaisCobrancaBradescoNode = new DefaultMutableTreeNode("Credenciais Cobranca BRADESCO");
            DefaultMutableTreeNode credenciaisCobrancaEfiNode = new DefaultMutableTreeNode("Credenciais Cobranca EFI");
            DefaultMutableTreeNode credenciaisCobrancaSicoobNode = new DefaultMutableTreeNode("Credenciais Cobranca SICOOB");
            DefaultMutableTreeNode confContabilidadeNfeNode = new DefaultMutableTreeNode("Config. da contabilidade");
            DefaultMutableTreeNode confEmpresaNfeNode = new DefaultMutableTreeNode("Empresa");
            DefaultMutableTreeNode confFiscalNfeNode = new DefaultMutableTreeNode("Fiscais");
            DefaultMutableTreeNode confUsuaroNfeNode = new DefaultMutableTreeNode("Usuário");

            if (Logado.getUsuario().getCargo().getCredenciasPix() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasPix().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasPix().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisPixNode);
                }
            } else {
                configuracoesTree.add(credenciaisPixNode);
            }
            
            // One CredenciasCobranca permission drives all three collection-credential nodes
            // below. They always appear or disappear together.
            if (Logado.getUsuario().getCargo().getCredenciasCobranca() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisCobrancaBradescoNode);
                }
            } else {
                configuracoesTree.add(credenciaisCobrancaBradescoNode);
            }
            if (Logado.getUsuario().getCargo().getCredenciasCobranca() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisCobrancaEfiNode);
                }
            } else {
                configuracoesTree.add(credenciaisCobrancaEfiNode);
            }
            
            if (Logado.getUsuario().getCargo().getCredenciasCobranca() != null) {
                if (Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getCredenciasCobranca().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(credenciaisCobrancaSicoobNode);
                }
            } else {
                configuracoesTree.add(credenciaisCobrancaSicoobNode);
            }

            if (Logado.getUsuario().getCargo().getConfiguracoesContabilidade() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesContabilidade().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesContabilidade().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confContabilidadeNfeNode);
                }
            } else {
                configuracoesTree.add(confContabilidadeNfeNode);
            }
            if (Logado.getUsuario().getCargo().getConfiguracoesEmpresa() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesEmpresa().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesEmpresa().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confEmpresaNfeNode);
                }
            } else {
                configuracoesTree.add(confEmpresaNfeNode);
            }
            if (Logado.getUsuario().getCargo().getConfiguracoesFiscais() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesFiscais().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesFiscais().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confFiscalNfeNode);
                }
            } else {
                configuracoesTree.add(confFiscalNfeNode);
            }
            if (Logado.getUsuario().getCargo().getConfiguracoesUsuario() != null) {
                if (Logado.getUsuario().getCargo().getConfiguracoesUsuario().getDescricao().equals("LEITURA")
                        || Logado.getUsuario().getCargo().getConfiguracoesUsuario().getDescricao().equals("TOTAL")) {

                    configuracoesTree.add(confUsuaroNfeNode);
                }
            } else {
                configuracoesTree.add(confUsuaroNfeNode);
            }

            //Fim Configurações
            // Ajuda
            DefaultMutableTreeNode ajudaTree = new DefaultMutableTreeNode("Ajuda");
            // Sair
            DefaultMutableTreeNode sairTree = new DefaultMutableTreeNode("Sair");
            // The order of these adds is the top-level menu order. A category is still added when
            // every child check hid its items, so it shows as an empty entry.
            root.add(inicioTree);
            root.add(arquivoTree);
            root.add(vendasTree);
            root.add(financeiroTree);
            root.add(producaoTree);
            // This must stay the same condition as the branch that builds nfeTree. If the flag
            // were true here but false there, a null or stale node would be added to root.
            if (Logado.getEmpresa().getFiscal()) {
                root.add(nfeTree);
            }
            root.add(anvisaTree);
            // Relatórios, Ajuda and Sair get no permission check and are always present when the
            // user has a role.
            root.add(relatoriosTree);
            root.add(ferramentasTree);
            root.add(configuracoesTree);
            root.add(ajudaTree);
            root.add(sairTree);

        } else {
            AlertaAtencao atencao = new AlertaAtencao();
            atencao.setTpMensagem("ATENÇÃO!!! Este usuário não tem uma cargo definido!");
            atencao.setModal(true);
            atencao.setLocationRelativeTo(null);
            atencao.setVisible(true);
        }
        // Returns the root in both branches. Without a role it holds no children.
        return root;
    }
}
