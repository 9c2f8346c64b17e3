/*
 * Stand-in for Fidelimax, the loyalty program (host api.fidelimax.com.br): a small working replacement
 * seeded from the "Fidelimax" part of stubs/server/seed.json. Integration token, consumer balance and
 * statement, product list, and the redeem, which debits the points and answers a voucher. Paths and
 * fields are those of the app's ApiFidelimax and fidelimax.Request/Response; CodigoResposta 100 is
 * success, 103 an unknown consumer and 106 too few points, as the app checks them. Statement dates carry
 * milliseconds and types 206 (purchase credit) / 205 (redeem), as LoyaltySummaryHolder reads them.
 */
package standin;

import static standin.StandInServer.Call.obj;
import static standin.StandInServer.Call.str;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import standin.StandInServer.Call;

final class FidelimaxServer implements StandInServer.Handler {

    private static final Gson SEED = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    static final class Entry {
        int credito, debito;
        String loja = "", tipoCompra = "", dataPontuacao = "", dataExpiracao = "", premioNome = "", premioIdentificador = "", voucher = "";
    }

    static final class Consumer {
        String cpf;
        int saldo;
        List<Entry> extrato = new ArrayList<>();
    }

    static final class Product {
        String identificador, nome, descricao, foto;
        int pontos, estoque, resgatados;
    }

    private final String login, senha;
    private final List<Consumer> consumers;
    private final List<Product> produtos;
    private final Set<String> tokens = new HashSet<>();

    /**
     * Balances, statements, stock and tokens live only in this object's memory, so each new
     * instance starts again from the seed, unlike the real service, which keeps redeemed points
     * and vouchers.
     */
    FidelimaxServer(JsonObject seed) {
        login = seed.get("Login").getAsString();
        senha = seed.get("Senha").getAsString();
        consumers = new ArrayList<>(Arrays.asList(SEED.fromJson(seed.get("Consumers"), Consumer[].class)));
        produtos = new ArrayList<>(Arrays.asList(SEED.fromJson(seed.get("Produtos"), Product[].class)));
    }

    @Override
    public synchronized void handle(Call c) throws Exception {
        if (c.path.equals("api/Integracao/GetToken")) {
            JsonObject body = c.json();
            boolean ok = login.equals(str(body, "login")) && senha.equals(str(body, "senha"));
            String token = ok ? UUID.randomUUID().toString() : "00000000-0000-0000-0000-000000000000";
            if (ok) tokens.add(token);
            c.reply(200, obj("token", token, "CodigoResposta", ok ? 100 : 101, "MensagemErro", ok ? "" : "Login ou senha inválidos"));
            return;
        }
        if (!tokens.contains(String.valueOf(c.header("authtoken")))) {
            c.reply(200, obj("CodigoResposta", 102, "MensagemErro", "Token inválido"));
            return;
        }
        JsonObject body = null;
        Consumer consumer = null;
        if (c.method.equals("POST")) {
            body = c.json();
            String cpf = str(body, "cpf");
            consumer = consumers.stream().filter(k -> k.cpf.equals(cpf)).findFirst().orElse(null);
        }
        switch (c.method + " " + c.path) {
            case "POST api/Integracao/ConsultaConsumidor" -> c.reply(200, consumer == null
                    ? obj("saldo", 0, "CodigoResposta", 103, "MensagemErro", "Consumidor não encontrado")
                    : obj("saldo", consumer.saldo, "CodigoResposta", 100, "MensagemErro", ""));
            case "POST api/Integracao/ExtratoConsumidor" -> c.reply(200, consumer == null
                    ? obj("saldo", 0, "extrato", List.of(), "CodigoResposta", 103, "MensagemErro", "Consumidor não encontrado")
                    : obj("saldo", consumer.saldo, "extrato", consumer.extrato.stream().map(FidelimaxServer::point).collect(Collectors.toList()),
                    "CodigoResposta", 100, "MensagemErro", ""));
            case "GET api/Integracao/ListaProdutos" -> c.reply(200, obj("produtos", produtos.stream().map(p -> obj("nome", p.nome,
                    "descricao", p.descricao, "foto", p.foto, "identificador", p.identificador, "pontos", p.pontos,
                    "qtd_resgatados", p.resgatados, "qtd_estoque", p.estoque)).collect(Collectors.toList()), "CodigoResposta", 100, "MensagemErro", ""));
            case "POST api/Integracao/ResgataPremio" -> redeem(c, body, consumer);
            default -> {
            }
        }
    }

    private void redeem(Call c, JsonObject body, Consumer consumer) throws Exception {
        String id = str(body, "premio_identificador");
        Product product = produtos.stream().filter(p -> p.identificador.equals(id)).findFirst().orElse(null);
        Map<String, Object> refused = consumer == null ? obj("voucher", null, "CodigoResposta", 103, "MensagemErro", "Consumidor não encontrado")
                : product == null ? obj("voucher", null, "CodigoResposta", 104, "MensagemErro", "Prêmio não encontrado")
                : consumer.saldo < product.pontos ? obj("voucher", null, "CodigoResposta", 106, "MensagemErro", "Saldo insuficiente")
                : product.estoque < 1 ? obj("voucher", null, "CodigoResposta", 105, "MensagemErro", "Prêmio sem estoque") : null;
        if (refused != null) {
            c.reply(200, refused);
            return;
        }
        consumer.saldo -= product.pontos;
        product.estoque--;
        product.resgatados++;
        Entry entry = new Entry();
        entry.debito = product.pontos;
        entry.premioNome = product.nome;
        entry.premioIdentificador = product.identificador;
        entry.voucher = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        entry.tipoCompra = "Resgate";
        entry.dataPontuacao = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        consumer.extrato.add(entry);
        c.reply(200, obj("voucher", entry.voucher, "CodigoResposta", 100, "MensagemErro", null));
    }

    private static Map<String, Object> point(Entry e) {
        return obj("credito", e.credito, "debito", e.debito, "premio_nome", e.premioNome, "premio_identificador", e.premioIdentificador,
                "voucher", e.voucher, "voucher_resgatado", false, "data_pontuacao", e.dataPontuacao, "data_expiracao", e.dataExpiracao,
                "verificador", "", "tipo_compra", e.tipoCompra, "loja", e.loja, "tipo_pontuacao", e.credito > 0 ? 206 : 205);
    }
}
