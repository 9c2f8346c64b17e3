package br.com.dorlato.mobypharma;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.pharmacy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pharmacy_96424";
  public static final int VERSION_CODE = 50000015;
  public static final String VERSION_NAME = "5.0.1";
  public static final String urlApi = "https://api.pharmacy.example/";
  public static final String storeName = "Sample Pharmacy";
  public static final String tenantId = "YOUR_TENANT_ID";
  public static final String urlApiFidelimax = "https://api.fidelimax.com.br/api/";
  public static final String urlApiPagseguroProduction = "https://ws.pagseguro.uol.com.br/";
  public static final String urlApiPagseguroSandbox = "https://ws.sandbox.pagseguro.uol.com.br/";
  public static final String urlApiPagseguroDadosCartao = "https://df.uol.com.br/df-fe/mvc/creditcard/v1/";
  public static final String braspagFingerprintOrgID = "YOUR_BRASPAG_ORG_ID";
  public static final boolean outsideBrazil = false;
  public static final Boolean EnableDemonstracao = false;
}
