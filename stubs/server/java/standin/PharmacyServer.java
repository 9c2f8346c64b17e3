/*
 * Stand-in for the app's own server (BuildConfig.urlApi, host api.pharmacy.example): a small working
 * replacement that keeps its data in memory, seeded from stubs/server/seed.json. Paths, form fields and
 * replies are those of the app's Api, Request and Response (JSON keys in PascalCase). Sign-up, sign-in
 * with tokens, refresh, passwords, profile, Facebook sign-in, push registration, addresses, orders with
 * attachments, messages and payment choices work on that data. The card charges are a billing
 * stand-in: declined, unless code among the tests sets StandInServer.chargesApproved.
 */
package standin;

import static standin.StandInServer.Call.field;
import static standin.StandInServer.Call.obj;
import static standin.StandInServer.Call.str;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import standin.StandInServer.Call;

final class PharmacyServer implements StandInServer.Handler {

    private static final Gson SEED = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    private static final Locale PT_BR = new Locale("pt", "BR");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000;
    private static final String[] STATUS = {"", "Aguardando orçamento", "Orçado", "Aguardando autorização",
            "Aguardando pagamento", "Pago, em produção", "Pronto para entrega", "Entregue"};

    static final class Address {
        int id, tipo;
        String cep, endereco, numero, complemento, bairro, cidade, estado;
    }

    static final class User {
        int id, clientMasterId, gender;
        String email, password, name, cpf, ddd, phone, birthDate;
        List<Address> addresses = new ArrayList<>();
        Map<String, String> externalLogins = new HashMap<>();
        Map<String, String> devices = new HashMap<>();
    }

    static final class Item {
        int id, quantidade;
        String descricao;
        double precoUnitario;
    }

    static final class Message {
        int id, canalId;
        String dataCriacao, mensagem;
    }

    static final class Attachment {
        String nome, conteudo;
        int tipo;
    }

    static final class Order {
        int id, userId, numero, statusId = 1, tipoLiberacaoPagamento, statusPago, novasMensagens;
        Integer enderecoId, filialId, formaPagamentoId;
        String uuid, titulo, observacoes, dataCriacao, boleto;
        double valorAdicional, valorDesconto;
        Double valorPagamento;
        boolean lido = true;
        List<Item> itens = new ArrayList<>();
        List<Message> mensagens = new ArrayList<>();
        List<Attachment> anexos = new ArrayList<>();
    }

    private static final class Session {
        int userId;
        String access, refresh;
        long expiresAt;
    }

    private final JsonObject tenant;
    private final String tenantId;
    private final List<JsonObject> stores, news, ceps;
    private final List<User> users;
    private final List<Order> orders;
    /** Attachments sent before their order, by the order's PedidoId (UUID). */
    private final Map<String, List<Attachment>> pendingAttachments = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int nextUserId, nextAddressId, nextOrderId, nextOrderNumber, nextMessageId;

    PharmacyServer(JsonObject seed) {
        tenant = seed.getAsJsonObject("Tenant");
        tenantId = tenant.get("Id").getAsString();
        stores = objects(seed.getAsJsonArray("Stores"));
        news = objects(seed.getAsJsonArray("News"));
        ceps = objects(seed.getAsJsonArray("Ceps"));
        users = new ArrayList<>(Arrays.asList(SEED.fromJson(seed.get("Users"), User[].class)));
        orders = new ArrayList<>(Arrays.asList(SEED.fromJson(seed.get("Orders"), Order[].class)));
        for (Order order : orders) {
            order.uuid = UUID.randomUUID().toString();
            order.novasMensagens = (int) order.mensagens.stream().filter(m -> m.canalId == 1).count();
            order.lido = order.novasMensagens == 0;
        }
        nextUserId = users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
        nextAddressId = users.stream().flatMap(u -> u.addresses.stream()).mapToInt(a -> a.id).max().orElse(0) + 1;
        nextOrderId = orders.stream().mapToInt(o -> o.id).max().orElse(0) + 1;
        nextOrderNumber = orders.stream().mapToInt(o -> o.numero).max().orElse(1000) + 1;
        nextMessageId = orders.stream().flatMap(o -> o.mensagens.stream()).mapToInt(m -> m.id).max().orElse(0) + 1;
    }

    @Override
    public synchronized void handle(Call c) throws Exception {
        // Numeric path segments are ids: "api/v2/order/7/messages" is the route ".../order/{id}/messages".
        String id = null;
        StringBuilder route = new StringBuilder(c.method).append(' ');
        for (String segment : c.path.split("/")) {
            if (segment.matches("\\d+")) {
                id = segment;
                route.append("/{id}");
            } else route.append('/').append(segment);
        }
        switch (route.toString()) {
            case "POST /api/v2/account/token" -> token(c);
            case "POST /api/v2/account/refreshToken" -> refresh(c);
            case "POST /api/v2/account/signUp" -> signUp(c);
            case "POST /api/v2/account/resetPassword" -> resetPassword(c);
            case "POST /api/v2/account/externalLogin" -> externalLogin(c);
            case "POST /api/v2/account/externalSignUp" -> externalSignUp(c);
            case "GET /api/v2/address/cep/{id}" -> cep(c, id);
            case "GET /api/v2/tenant/settings" -> setting(c);
            case "GET /api/v2/tenant/institutional" -> institutional(c);
            case "GET /api/v2/tenant/privacyTerm" -> c.reply(200, tenant.get("PrivacyTerm"));
            case "GET /api/v2/tenant/stores" -> headquarters(c);
            case "GET /api/v2/zone/cities" -> cities(c);
            case "GET /api/v2/zone/stores" -> zoneStores(c, false);
            case "GET /api/v2/zone/storesMultitenant" -> zoneStores(c, true);
            case "GET /api/v2/news" -> news(c);
            case "GET /api/v2/news/badge" -> c.reply(200, obj("Success", true, "Count",
                    news.stream().filter(n -> str(n, "PublishDate").compareTo(c.query("LastPublishDate")) > 0).count()));
            case "GET /api/v2/payment/provider" -> c.reply(200, obj("Success", true, "Provedor", str(tenant, "PaymentProvider")));
            case "GET /api/v2/payment/pagSeguroSession" -> c.reply(200, obj("Id", UUID.randomUUID().toString().replace("-", ""), "SenderHash", null));
            case "GET /boleto/{id}" -> boletoPage(c, Integer.parseInt(id));
            default -> {
                User user = user(c);
                if (user == null) c.reply(401, obj("Message", "Authorization has been denied for this request."));
                else signedIn(c, route.toString(), id == null ? 0 : Integer.parseInt(id), user);
            }
        }
    }

    private void signedIn(Call c, String route, int id, User user) throws IOException {
        switch (route) {
            case "POST /api/v2/account/update" -> update(c, user);
            case "POST /api/v2/account/changePassword" -> changePassword(c, user);
            case "GET /api/v2/account/details" -> details(c, user);
            case "POST /api/v2/account/link" -> c.reply(200, tenantId.equals(field(c.form(), "TenantId"))
                    ? simple() : simple("Farmácia não encontrada."));
            case "GET /api/v2/account/currentZone" -> {
                JsonObject store = stores.get(0);
                c.reply(200, obj("TenantId", tenantId, "CurrentZone", obj("AddressId", str(store, "Id"),
                        "StoreType", str(store, "StoreType"), "Name", str(store, "Nome"))));
            }
            case "POST /api/v2/account/registerForNotification" -> {
                Map<String, List<String>> form = c.form();
                if (field(form, "GoogleRegistrationId").isEmpty()) c.reply(200, simple("Token do dispositivo ausente."));
                else {
                    user.devices.put(field(form, "InstallationId"), field(form, "GoogleRegistrationId"));
                    c.reply(200, simple());
                }
            }
            case "GET /api/v2/address" -> c.reply(200, obj("Success", true, "Data",
                    user.addresses.stream().map(PharmacyServer::addressObject).collect(Collectors.toList()), "Errors", List.of()));
            case "POST /api/v2/address/save" -> saveAddress(c, user);
            case "GET /api/v2/order" -> c.reply(200, obj("Success", true, "Data", orders.stream().filter(o -> o.userId == user.id)
                    .sorted(Comparator.comparingInt((Order o) -> o.id).reversed()).map(this::orderObject).collect(Collectors.toList()),
                    "Errors", List.of()));
            case "GET /api/v2/order/{id}" -> {
                Order order = order(user, id);
                if (order != null) order.lido = true;
                c.reply(200, order == null ? obj("Success", false) : orderDetail(order, user));
            }
            case "POST /api/v2/order/insert" -> insertOrder(c, user);
            case "POST /api/v2/order/attachment" -> attachment(c, user);
            case "POST /api/v2/order/repeat" -> repeatOrder(c, user);
            case "GET /api/v2/order/{id}/messages" -> {
                Order order = order(user, id);
                if (order != null) order.novasMensagens = 0;
                c.reply(200, obj("Success", order != null, "Data", order == null ? List.of() : order.mensagens.stream()
                        .map(m -> obj("Id", m.id, "CanalId", m.canalId, "DataCriacao", m.dataCriacao, "Mensagem", m.mensagem,
                                "StatusMensagemId", null)).collect(Collectors.toList())));
            }
            case "POST /api/v2/order/message" -> sendMessage(c, user);
            case "GET /api/v2/order/{id}/paymentOptions", "GET /api/v2/order/{id}/paymentOptionsMobypay" -> {
                Order order = order(user, id);
                if (order == null) c.reply(404, obj("Message", "Pedido não encontrado."));
                else if (route.endsWith("Mobypay")) c.reply(200, mobypayOptions(order));
                else c.reply(200, obj("FormasDePagamento", paymentOptions(order), "ApiID", id));
            }
            case "POST /api/v2/payment/method" -> paymentMethod(c, user);
            case "POST /api/v2/payment/pay" -> charge(c, user, false);
            case "POST /api/v2/payment/payMobypay" -> charge(c, user, true);
            default -> {
            }
        }
    }

    //region Account
    private void token(Call c) throws IOException {
        Map<String, List<String>> form = c.form();
        if (!"password".equals(field(form, "grant_type"))) {
            c.reply(400, obj("Error", "unsupported_grant_type"));
            return;
        }
        // The user name is the e-mail followed by the tenant id without dashes.
        String username = field(form, "username"), suffix = tenantId.replace("-", "");
        User user = username.endsWith(suffix) ? userByEmail(username.substring(0, username.length() - suffix.length())) : null;
        if (user == null || user.password == null || !user.password.equals(field(form, "password"))) {
            c.reply(400, obj("Error", "invalid_grant", "ErrorDescription", "The user name or password is incorrect."));
            return;
        }
        Session session = newSession(user);
        c.reply(200, obj("AccessToken", session.access, "RefreshToken", session.refresh, "ClientId", user.id, "Error", null));
    }

    private void refresh(Call c) throws IOException {
        JsonObject body = c.json();
        Session old = sessions.get(str(body, "AccessTokenOld"));
        if (old == null || !old.refresh.equals(str(body, "AccessTokenRefresh"))) {
            c.reply(400, obj("Succeeded", false));
            return;
        }
        sessions.remove(old.access);
        Session session = newSession(userById(old.userId));
        c.reply(200, obj("AccessToken", session.access, "RefreshAccessToken", session.refresh, "Succeeded", true));
    }

    private void signUp(Call c) throws IOException {
        Map<String, List<String>> form = c.form();
        String password = field(form, "Password");
        newAccount(c, form, password.length() < 6 ? "A senha deve ter ao menos 6 caracteres."
                : !password.equals(field(form, "ConfirmPassword")) ? "As senhas não conferem." : null, user -> user.password = password);
    }

    private void externalSignUp(Call c) throws IOException {
        Map<String, List<String>> form = c.form();
        String token = field(form, "ExternalAccessToken");
        newAccount(c, form, token.isEmpty() ? "Login externo inválido." : null,
                user -> user.externalLogins.put(field(form, "Provider"), token));
    }

    /**
     * A sign-up: the profile's errors, the e-mail's, then the handler's own error (null when none).
     * Without errors the new user is made and handed to complete; replies either way.
     */
    private void newAccount(Call c, Map<String, List<String>> form, String ownError, Consumer<User> complete) throws IOException {
        List<String> errors = profileErrors(form, "UserName");
        String email = field(form, "Email").trim();
        if (!email.contains("@")) errors.add("E-mail inválido.");
        else if (userByEmail(email) != null) errors.add("Este e-mail já está cadastrado.");
        if (ownError != null) errors.add(ownError);
        if (errors.isEmpty()) complete.accept(newUser(form, "UserName", email));
        c.reply(200, obj("Success", errors.isEmpty(), "Errors", errors));
    }

    private void externalLogin(Call c) throws IOException {
        Map<String, List<String>> form = c.form();
        String provider = field(form, "Provider"), token = field(form, "ExternalAccessToken");
        User user = users.stream().filter(u -> !token.isEmpty() && token.equals(u.externalLogins.get(provider))).findFirst().orElse(null);
        if (user == null) {
            // 158: no account is linked to this external login yet, the app opens the sign-up.
            c.reply(200, obj("Success", false, "AccessToken", "", "RefreshToken", "", "ClientId", 0, "ClientMasterId", null, "ErrorCode", 158));
            return;
        }
        Session session = newSession(user);
        c.reply(200, obj("Success", true, "AccessToken", session.access, "RefreshToken", session.refresh, "ClientId", user.id,
                "ClientMasterId", String.valueOf(user.clientMasterId), "ErrorCode", 0));
    }

    /** The e-mail is not sent from here: the new password goes to the server's log. */
    private void resetPassword(Call c) throws IOException {
        User user = userByEmail(field(c.form(), "Email").trim());
        if (user == null) {
            c.reply(200, simple("E-mail não cadastrado."));
            return;
        }
        user.password = UUID.randomUUID().toString().substring(0, 8);
        System.out.println("[stand-in] e-mail to " + user.email + ": your new password is " + user.password);
        c.reply(200, simple());
    }

    private void changePassword(Call c, User user) throws IOException {
        Map<String, List<String>> form = c.form();
        String password = field(form, "NewPassword");
        String error = user.password != null && !user.password.equals(field(form, "OldPassword")) ? "A senha atual está incorreta."
                : password.length() < 6 ? "A senha deve ter ao menos 6 caracteres."
                : !password.equals(field(form, "ConfirmPassword")) ? "As senhas não conferem." : null;
        if (error == null) user.password = password;
        c.reply(200, error == null ? simple() : simple(error));
    }

    private void update(Call c, User user) throws IOException {
        Map<String, List<String>> form = c.form();
        List<String> errors = profileErrors(form, "Nome");
        if (errors.isEmpty()) setProfile(user, form, "Nome");
        c.reply(200, obj("Success", errors.isEmpty(), "Errors", errors));
    }

    private void details(Call c, User user) throws IOException {
        String birthday = user.birthDate == null ? null
                : LocalDate.parse(user.birthDate).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        c.reply(200, obj("Success", true, "Name", user.name, "Email", user.email, "Ddd", user.ddd, "Phone", user.phone,
                "Cpf", user.cpf, "Birthday", birthday, "Gender", user.gender, "IdClienteMaster", user.clientMasterId));
    }

    private List<String> profileErrors(Map<String, List<String>> form, String nameField) {
        List<String> errors = new ArrayList<>();
        if (field(form, nameField).isBlank()) errors.add("Informe o nome.");
        if (!field(form, "Cpf").matches("\\d{11}")) errors.add("CPF inválido.");
        return errors;
    }

    private User newUser(Map<String, List<String>> form, String nameField, String email) {
        User user = new User();
        user.id = nextUserId++;
        user.clientMasterId = 9000 + user.id;
        user.email = email;
        setProfile(user, form, nameField);
        users.add(user);
        return user;
    }

    /** DataNascimento comes as yyyy/MM/dd. */
    private static void setProfile(User user, Map<String, List<String>> form, String nameField) {
        user.name = field(form, nameField).trim();
        user.cpf = field(form, "Cpf");
        user.ddd = field(form, "DDD");
        user.phone = field(form, "Telefone");
        String birth = field(form, "DataNascimento");
        if (birth.matches("\\d{4}/\\d{2}/\\d{2}")) user.birthDate = birth.replace('/', '-');
        if (field(form, "Sexo").matches("\\d+")) user.gender = Integer.parseInt(field(form, "Sexo"));
    }

    synchronized void expireAccessTokens() {
        for (Session session : sessions.values()) session.expiresAt = 0;
    }

    /** The orders as stored (attachments and delivery choice included), as JSON. */
    synchronized String ordersJson() {
        return Call.GSON.toJson(orders);
    }

    synchronized void setTenantSetting(String key, String value) {
        tenant.getAsJsonObject("Settings").addProperty(key, value);
    }

    private Session newSession(User user) {
        Session session = new Session();
        session.userId = user.id;
        session.access = UUID.randomUUID().toString();
        session.refresh = UUID.randomUUID().toString();
        session.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        sessions.put(session.access, session);
        return session;
    }

    /** The user of a valid, unexpired bearer token, or null. */
    private User user(Call c) {
        String authorization = String.valueOf(c.header("Authorization"));
        Session session = sessions.get(authorization.replaceFirst("^Bearer ", ""));
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : userById(session.userId);
    }

    private User userByEmail(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private User userById(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    synchronized List<String> pushTokens(String email) {
        User user = userByEmail(email);
        return user == null ? List.of() : new ArrayList<>(user.devices.values());
    }
    //endregion

    //region Addresses
    private void saveAddress(Call c, User user) throws IOException {
        Map<String, List<String>> form = c.form();
        List<String> errors = new ArrayList<>();
        for (String key : new String[]{"Endereco", "Numero", "Bairro", "Cidade", "Estado"}) {
            if (field(form, key).isBlank()) errors.add("Informe o campo " + key + ".");
        }
        if (!field(form, "Cep").matches("\\d{8}")) errors.add("CEP inválido.");
        Address address = null;
        if (!field(form, "EnderecoId").isEmpty()) {
            Integer id = number(field(form, "EnderecoId"));
            address = id == null ? null : address(user, id);
            if (address == null) errors.add("Endereço não encontrado.");
        }
        if (!errors.isEmpty()) {
            c.reply(200, obj("Success", false, "EnderecoId", null, "Errors", errors));
            return;
        }
        if (address == null) {
            address = new Address();
            address.id = nextAddressId++;
            user.addresses.add(address);
        }
        address.endereco = field(form, "Endereco");
        address.numero = field(form, "Numero");
        address.complemento = field(form, "Complemento");
        address.bairro = field(form, "Bairro");
        address.cidade = field(form, "Cidade");
        address.estado = field(form, "Estado");
        address.cep = field(form, "Cep");
        address.tipo = field(form, "Tipo").matches("\\d+") ? Integer.parseInt(field(form, "Tipo")) : 0;
        c.reply(200, obj("Success", true, "EnderecoId", address.id, "Errors", List.of()));
    }

    private void cep(Call c, String cep) throws IOException {
        JsonObject found = ceps.stream().filter(e -> str(e, "Cep").equals(cep)).findFirst().orElse(null);
        c.reply(200, found == null ? obj("Success", false, "Data", null) : obj("Success", true, "Data", obj("CEP", cep,
                "Endereco", str(found, "Endereco"), "Bairro", str(found, "Bairro"), "Cidade", str(found, "Cidade"), "Estado", str(found, "Estado"))));
    }

    private static Map<String, Object> addressObject(Address a) {
        return obj("EnderecoId", a.id, "CEP", a.cep, "Endereco", a.endereco, "Numero", a.numero, "Bairro", a.bairro,
                "Cidade", a.cidade, "Estado", a.estado, "Complemento", a.complemento);
    }
    //endregion

    //region Orders
    private void insertOrder(Call c, User user) throws IOException {
        Map<String, List<String>> form = c.form();
        String uuid = field(form, "PedidoId");
        Order sent = orders.stream().filter(o -> o.userId == user.id && o.uuid.equals(uuid)).findFirst().orElse(null);
        if (sent != null) {
            // The same order sent again (a retried sync) is not created twice.
            c.reply(200, obj("Success", true, "PedidoId", sent.id, "Errors", List.of()));
            return;
        }
        Integer enderecoId = number(field(form, "EnderecoId")), filialId = number(field(form, "FilialId"));
        String error = field(form, "TituloReceita").isBlank() ? "Informe um título para a receita."
                : enderecoId == null && filialId == null ? "Informe o endereço de entrega ou a loja de retirada."
                : enderecoId != null && address(user, enderecoId) == null ? "Endereço não encontrado."
                : filialId != null && store(filialId) == null ? "Loja não encontrada." : null;
        if (error != null) {
            c.reply(200, obj("Success", false, "PedidoId", null, "Errors", List.of(error)));
            return;
        }
        Order order = newOrder(user, uuid.isEmpty() ? UUID.randomUUID().toString() : uuid, field(form, "TituloReceita"),
                field(form, "ObservacoesAdicionais"), enderecoId, filialId);
        order.anexos.addAll(pendingAttachments.getOrDefault(uuid, List.of()));
        pendingAttachments.remove(uuid);
        for (String content : form.getOrDefault("Anexos", List.of())) order.anexos.add(attachmentOf("", content, 2));
        c.reply(200, obj("Success", true, "PedidoId", order.id, "Errors", List.of()));
    }

    private void attachment(Call c, User user) throws IOException {
        Map<String, List<String>> form = c.form();
        String uuid = field(form, "PedidoId");
        Order order = orders.stream().filter(o -> o.uuid.equals(uuid)).findFirst().orElse(null);
        String error = field(form, "ConteudoArquivo").isEmpty() ? "O anexo está vazio."
                : uuid.isEmpty() || order != null && order.userId != user.id ? "Pedido não encontrado." : null;
        if (error == null) {
            Attachment attachment = attachmentOf(field(form, "ConteudoTexto"), field(form, "ConteudoArquivo"),
                    "1".equals(field(form, "TipoAnexoId")) ? 1 : 2);
            if (order != null) order.anexos.add(attachment);
            else pendingAttachments.computeIfAbsent(uuid, k -> new ArrayList<>()).add(attachment);
        }
        c.reply(200, error == null ? simple() : simple(error));
    }

    private void repeatOrder(Call c, User user) throws IOException {
        Order old = order(user, number(field(c.form(), "PedidoId")));
        if (old == null) {
            c.reply(200, simple("Pedido não encontrado."));
            return;
        }
        newOrder(user, UUID.randomUUID().toString(), old.titulo, old.observacoes, old.enderecoId, old.filialId).anexos.addAll(old.anexos);
        c.reply(200, simple());
    }

    private void sendMessage(Call c, User user) throws IOException {
        Map<String, List<String>> form = c.form();
        Order order = order(user, number(field(form, "PedidoId")));
        String error = order == null ? "Pedido não encontrado." : field(form, "Mensagem").isBlank() ? "Escreva a mensagem." : null;
        if (error == null) {
            Message message = new Message();
            message.id = nextMessageId++;
            Integer canal = number(field(form, "CanalId"));
            message.canalId = canal == null ? 2 : canal;
            message.dataCriacao = LocalDateTime.now().format(ISO);
            message.mensagem = field(form, "Mensagem");
            order.mensagens.add(message);
        }
        c.reply(200, error == null ? simple() : simple(error));
    }

    private Order newOrder(User user, String uuid, String titulo, String observacoes, Integer enderecoId, Integer filialId) {
        Order order = new Order();
        order.id = nextOrderId++;
        order.numero = nextOrderNumber++;
        order.userId = user.id;
        order.uuid = uuid;
        order.titulo = titulo;
        order.observacoes = observacoes;
        order.enderecoId = enderecoId;
        order.filialId = filialId;
        order.dataCriacao = LocalDateTime.now().format(ISO);
        orders.add(order);
        return order;
    }

    private static Attachment attachmentOf(String nome, String conteudo, int tipo) {
        Attachment attachment = new Attachment();
        attachment.nome = nome;
        attachment.conteudo = conteudo;
        attachment.tipo = tipo;
        return attachment;
    }

    private Map<String, Object> orderObject(Order o) {
        return obj("PedidoId", o.id, "NumeroPedido", o.numero, "TituloPedido", o.titulo, "StatusPedidoId", o.statusId,
                "StatusPedidoDescricao", STATUS[o.statusId], "StatusMensagensPedidoId", messageStatus(o), "StatusPedidoPago", o.statusPago,
                "PrecoTotal", total(o), "DataCriacao", o.dataCriacao, "PorcentagemAdcional", null, "ValorAdicional", o.valorAdicional,
                "PorcentagemDesconto", null, "ValorDesconto", o.valorDesconto, "TipoLiberacaoPagamento", o.tipoLiberacaoPagamento,
                "TipoRetiradaPedido", o.filialId != null ? 2 : 1, "NovasMensagensCount", o.novasMensagens, "LojaVirtualPedidoId", null,
                "CanalId", 2, "FilialId", o.filialId, "FlagLido", o.lido);
    }

    /** Delivery to an address of the user (TipoRetiradaPedido 1), or pickup at a store (2). */
    private Map<String, Object> orderDetail(Order o, User user) {
        Map<String, Object> detail = new LinkedHashMap<>(orderObject(o));
        detail.put("Success", true);
        detail.put("ObservacoesAdicionais", o.observacoes);
        detail.put("ValorItens", o.itens.isEmpty() ? null : itemsValue(o));
        detail.put("ValorTotal", total(o));
        JsonObject store = o.filialId == null ? null : store(o.filialId);
        Address address = o.enderecoId == null ? null : address(user, o.enderecoId);
        detail.put("TipoEnderecoID", address == null ? null : address.tipo);
        detail.put("Endereco", address != null ? address.endereco : store != null ? str(store, "Endereco") : null);
        detail.put("Numero", address != null ? address.numero : store != null ? str(store, "Numero") : null);
        detail.put("Complemento", address != null ? address.complemento : null);
        detail.put("Bairro", address != null ? address.bairro : store != null ? str(store, "Bairro") : null);
        detail.put("Cidade", address != null ? address.cidade : store != null ? str(store, "Cidade") : null);
        detail.put("Estado", address != null ? address.estado : store != null ? str(store, "UF") : null);
        detail.put("Cep", address != null ? address.cep : store != null ? str(store, "Cep") : null);
        detail.put("FormaPagamentoID", o.formaPagamentoId);
        detail.put("ValorPagamento", o.valorPagamento);
        detail.put("UltimaMensagem", o.mensagens.isEmpty() ? null : o.mensagens.get(o.mensagens.size() - 1).mensagem);
        detail.put("Itens", o.itens.stream().map(i -> obj("ApiID", i.id, "Descricao", i.descricao, "PrecoUnitario", i.precoUnitario,
                "PrecoTotal", i.precoUnitario * i.quantidade, "Quantidade", i.quantidade)).collect(Collectors.toList()));
        return detail;
    }

    /** 0: no messages, 1: all read, 2: new messages from the store. */
    private static int messageStatus(Order o) {
        return o.novasMensagens > 0 ? 2 : o.mensagens.isEmpty() ? 0 : 1;
    }

    private static double itemsValue(Order o) {
        return o.itens.stream().mapToDouble(i -> i.precoUnitario * i.quantidade).sum();
    }

    /** Null until the store prices the order. */
    private static Double total(Order o) {
        return o.itens.isEmpty() ? null : Math.round((itemsValue(o) + o.valorAdicional - o.valorDesconto) * 100) / 100.0;
    }

    private Order order(User user, Integer id) {
        return orders.stream().filter(o -> id != null && o.id == id && o.userId == user.id).findFirst().orElse(null);
    }

    private static Address address(User user, int id) {
        return user.addresses.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }
    //endregion

    //region Payment
    /**
     * Records how the user pays: at pickup (cash, cheque, card machine) or by boleto, which is
     * issued here (URL and barcode number). Nothing is charged, the order stays unpaid.
     */
    private void paymentMethod(Call c, User user) throws IOException {
        JsonObject body = c.json();
        Order order = order(user, orderId(body));
        JsonObject forma = body.has("FormaDePagamento") ? body.getAsJsonObject("FormaDePagamento") : new JsonObject();
        JsonObject method = StreamSupport.stream(tenant.getAsJsonArray("PaymentMethods").spliterator(), false)
                .map(JsonElement::getAsJsonObject).filter(m -> str(m, "Forma").equalsIgnoreCase(str(forma, "Forma"))
                        || str(m, "Id").equals(str(forma, "Forma"))).findFirst().orElse(null);
        boolean boleto = method != null && str(method, "Forma").equals("Boleto");
        JsonElement billing = body.get("EnderecoCobrancaId");
        String error = order == null ? "Pedido não encontrado." : order.statusPago == 1 ? "O pedido já está pago."
                : total(order) == null ? "O pedido ainda não foi orçado." : method == null ? "Forma de pagamento não aceita."
                : boleto && (billing == null || billing.isJsonNull() || address(user, billing.getAsInt()) == null)
                ? "Informe o endereço de cobrança." : null;
        if (error != null) {
            c.reply(200, obj("Success", false, "Errors", List.of(error), "BoletoResult", null));
            return;
        }
        order.formaPagamentoId = method.get("Id").getAsInt();
        order.valorPagamento = total(order);
        Map<String, Object> boletoResult = null;
        if (boleto) {
            order.boleto = String.format("23790.00009 %05d.%06d 00000.000000 1 %014d", order.numero % 100000, order.id,
                    Math.round(total(order) * 100));
            boletoResult = obj("BarCodeNumber", order.boleto, "BoletoUrl", "https://" + c.host + "/boleto/" + order.id);
        }
        c.reply(200, obj("Success", true, "Errors", List.of(), "BoletoResult", boletoResult));
    }

    /** The order's payment options: each card brand paid now lists its instalments (up to "Parcelas") of the total. */
    private JsonObject paymentOptions(Order order) {
        JsonObject options = tenant.getAsJsonObject("PaymentOptions").deepCopy();
        for (String delivery : new String[]{"Retirada", "Entrega"}) {
            JsonObject card = options.getAsJsonObject("FormasDePagamento").getAsJsonObject(delivery).getAsJsonObject("PagarAgora")
                    .getAsJsonObject("CartaoCredito");
            if (card == null) continue;
            for (JsonElement brand : card.getAsJsonArray("Bandeiras")) {
                brand.getAsJsonObject().add("Parcela", Call.GSON.toJsonTree(instalments(total(order), card.get("Parcelas").getAsInt(), "Id")));
            }
        }
        return options;
    }

    /** MobyPay's card brands, each with its instalments (up to its "Parcelas") of the order's total. */
    private Map<String, Object> mobypayOptions(Order order) {
        List<Object> cards = new ArrayList<>();
        for (JsonElement element : tenant.getAsJsonObject("PaymentOptionsMobypay").getAsJsonObject("FormaPagamento").getAsJsonArray("Cartoes")) {
            JsonObject card = element.getAsJsonObject();
            cards.add(obj("Codigo", str(card, "Codigo"), "Bandeira", str(card, "Bandeira"),
                    "ValorMinimoParcela", instalments(total(order), card.get("Parcelas").getAsInt(), "qtdParcelas")));
        }
        return obj("FormaDePagamento", obj("Cartoes", cards));
    }

    /** 1 to max interest-free instalments of the total, their text as "instalment . total". */
    private static List<Object> instalments(Double total, int max, String countKey) {
        List<Object> list = new ArrayList<>();
        for (int n = 1; total != null && n <= max; n++) {
            list.add(obj(countKey, n, "Texto", String.format(PT_BR, "%dx de R$ %.2f sem juros . Total: R$ %.2f", n, total / n, total)));
        }
        return list;
    }

    private void boletoPage(Call c, int id) throws IOException {
        Order order = orders.stream().filter(o -> o.id == id && o.boleto != null).findFirst().orElse(null);
        if (order != null) c.replyText(200, "text/html; charset=utf-8", "<html><body><h1>Boleto do pedido " + order.numero
                + "</h1><p>Valor: R$ " + String.format("%.2f", total(order)) + "</p><p>" + order.boleto + "</p></body></html>");
    }

    /** Billing stand-in: declined unless a test approved the charges. */
    private void charge(Call c, User user, boolean mobypay) throws IOException {
        Order order = order(user, orderId(c.json()));
        String error = order == null ? "Pedido não encontrado." : order.statusPago == 1 ? "O pedido já está pago."
                : total(order) == null ? "O pedido ainda não foi orçado."
                : !StandInServer.chargesApproved ? "Pagamento não autorizado pela operadora do cartão." : null;
        if (error == null) {
            order.statusPago = 1;
            order.statusId = 5;
            order.formaPagamentoId = 4;
            order.valorPagamento = total(order);
        }
        List<String> errors = error == null ? List.of() : List.of(error);
        c.reply(200, mobypay ? obj("Sucesso", error == null, "Erros", errors) : obj("Success", error == null, "Errors", errors));
    }

    private static Integer orderId(JsonObject body) {
        JsonElement id = body.has("PedidoID") ? body.get("PedidoID") : body.get("PedidoId");
        return id == null || id.isJsonNull() ? null : number(id.getAsString());
    }
    //endregion

    //region Tenant, stores and news
    private void setting(Call c) throws IOException {
        JsonObject settings = tenant.getAsJsonObject("Settings");
        boolean found = tenantId.equals(c.query("TenantId")) && settings.has(c.query("Key"));
        c.reply(200, obj("Success", found, "Value", found ? str(settings, c.query("Key")) : null,
                "Errors", found ? List.of() : List.of("Configuração não encontrada.")));
    }

    /** Answers nothing new when the app already has this version. */
    private void institutional(Call c) throws IOException {
        JsonObject institutional = tenant.getAsJsonObject("Institutional").deepCopy();
        Integer version = number(c.query("Version"));
        if (version != null && version >= institutional.get("Version").getAsInt()) {
            c.reply(200, obj("Institutional", null));
            return;
        }
        List<Object> lojas = stores.stream().map(s -> obj("Nome", str(s, "Nome"), "Endereco", str(s, "Endereco") + ", " + str(s, "Numero"),
                "Bairro", str(s, "Bairro"), "Cidade", str(s, "Cidade"), "UF", str(s, "UF"), "Cep", str(s, "Cep"),
                "Latitude", str(s, "Latitude"), "Longitude", str(s, "Longitude"),
                "UrlMaps", "https://maps.google.com/?q=" + str(s, "Latitude") + "," + str(s, "Longitude"),
                "Atendimento", str(s, "Atendimento"), "Email", str(s, "Email"), "Entrega", s.get("Entrega"), "Retirada", s.get("Retirada"),
                "Telefones", s.get("Telefones"))).collect(Collectors.toList());
        institutional.addProperty("Stores", Call.GSON.toJson(obj("Lojas", lojas)));
        c.reply(200, obj("Institutional", institutional));
    }

    private void headquarters(Call c) throws IOException {
        double[] here = location(c);
        List<Object> filiais = stores.stream().map(s -> obj("EnderecoId", s.get("Id").getAsInt(), "NomeEndereco", str(s, "Nome"),
                "Cep", str(s, "Cep"), "Endereco", str(s, "Endereco"), "Numero", str(s, "Numero"), "Bairro", str(s, "Bairro"),
                "Cidade", str(s, "Cidade"), "Estado", str(s, "UF"), "Complemento", null, "Latitude", str(s, "Latitude"),
                "Longitude", str(s, "Longitude"), "Distancia", distance(here, s))).collect(Collectors.toList());
        c.reply(200, obj("Success", tenantId.equals(c.query("TenantId")), "Data", tenantId.equals(c.query("TenantId"))
                ? List.of(obj("Descricao", str(tenant, "Name"), "DescricaoFiliais", "Nossas lojas", "FilialList", filiais)) : List.of()));
    }

    private void cities(Call c) throws IOException {
        Map<String, Object> cities = new LinkedHashMap<>();
        for (JsonObject s : stores) cities.putIfAbsent(str(s, "Cidade"), obj("Municipio", str(s, "Cidade"), "TenantMatriz", tenantId, "Uf", str(s, "UF")));
        c.reply(200, obj("Success", true, "Data", cities.values()));
    }

    /** StoreType 0 drugstores, 1 compounding; the multi-tenant list has every store. Nearest first. */
    private void zoneStores(Call c, boolean multitenant) throws IOException {
        double[] here = location(c);
        Integer page = number(c.query("Page")), size = number(c.query("StoresByPage"));
        List<Object> list = stores.stream()
                .filter(s -> multitenant || str(s, "StoreType").equals(c.query("StoreType")))
                .sorted(Comparator.comparingDouble(s -> here == null ? 0 : distance(here, s)))
                .skip(page == null || size == null ? 0 : (long) page * size).limit(size == null ? Long.MAX_VALUE : size)
                .map(s -> obj("AddressId", str(s, "Id"), "Name", str(s, "Nome"), "ZipCode", str(s, "Cep"), "Address", str(s, "Endereco"),
                        "AddressNumber", str(s, "Numero"), "Neighborhood", str(s, "Bairro"), "City", str(s, "Cidade"),
                        "Distance", distance(here, s), "TenantGroupId", multitenant ? tenantId : null, "TenantId", multitenant ? tenantId : null))
                .collect(Collectors.toList());
        c.reply(200, obj("Success", true, "Data", list));
    }

    /** Ten per page, the newest first; pages start at 1. */
    private void news(Call c) throws IOException {
        Integer page = number(c.query("Page"));
        c.reply(200, obj("Success", true, "Data", news.stream().sorted(Comparator.comparing((JsonObject n) -> str(n, "PublishDate")).reversed())
                .skip(page == null || page < 1 ? 0 : (page - 1) * 10L).limit(10).collect(Collectors.toList())));
    }

    /** The caller's position from Latitude and Longitude (decimal comma), or null. */
    private static double[] location(Call c) {
        try {
            return new double[]{Double.parseDouble(c.query("Latitude").replace(',', '.')), Double.parseDouble(c.query("Longitude").replace(',', '.'))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometers from here to the store, or null without a position. */
    private static Double distance(double[] here, JsonObject store) {
        if (here == null) return null;
        double lat = Math.toRadians(Double.parseDouble(str(store, "Latitude"))), lng = Math.toRadians(Double.parseDouble(str(store, "Longitude")));
        double dLat = lat - Math.toRadians(here[0]), dLng = lng - Math.toRadians(here[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat) * Math.cos(Math.toRadians(here[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    private JsonObject store(int id) {
        return stores.stream().filter(s -> s.get("Id").getAsInt() == id).findFirst().orElse(null);
    }
    //endregion

    private static Map<String, Object> simple(String... errors) {
        return obj("Success", errors.length == 0, "Errors", List.of(errors));
    }

    private static Integer number(String text) {
        return text != null && text.matches("\\d+") ? Integer.valueOf(text) : null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }
}
