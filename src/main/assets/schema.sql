CREATE TABLE ventes (
    id_vente INTEGER PRIMARY KEY,
    nom_client TEXT,
    code_barre TEXT,
    montant_ttc REAL,
    montant_ht REAL,
    date_saisie TEXT,
    date_validation TEXT,
    vente_statut TEXT,
    mode_calcul TEXT,
    id_vendeur INTEGER,
    id_client INTEGER
);

CREATE TABLE ventes_contenu (
    id_vente_contenu INTEGER PRIMARY KEY,
    id_vente INTEGER,
    parent_id_vente_contenu INTEGER DEFAULT 0,
    id_article INTEGER,
    lib TEXT,
    qte REAL,
    pu_ht REAL,
    pu_ttc REAL,
    commentaire TEXT,
    offert INTEGER DEFAULT 0,
    ref_regle TEXT,
    options TEXT
);

CREATE TABLE ventes_caracs (
    id_vente INTEGER,
    id_carac INTEGER,
    valeur TEXT,
    PRIMARY KEY (id_vente, id_carac)
);

CREATE TABLE liaisons_commandes_ventes (
    id_commande INTEGER,
    id_vente INTEGER,
    PRIMARY KEY (id_commande, id_vente)
);

CREATE TABLE commandes (
    id_commande INTEGER PRIMARY KEY,
    nom_client TEXT,
    code_barre TEXT,
    montant_ttc REAL,
    date_saisie TEXT,
    id_table INTEGER,
    lib_table TEXT,
    commande_statut TEXT,
    montant_ht REAL,
    mode_calcul TEXT,
    id_vendeur INTEGER,
    id_client INTEGER,
    ordre_preparation INTEGER DEFAULT -1,
    division INTEGER DEFAULT 0
);

CREATE TABLE commandes_contenu (
    id_commande_contenu INTEGER PRIMARY KEY,
    id_commande INTEGER,
    parent_id_commande_contenu INTEGER DEFAULT 0,
    ordre_preparation INTEGER DEFAULT 0,
    id_article INTEGER,
    lib TEXT,
    qte REAL,
    pu_ht REAL,
    pu_ttc REAL,
    commentaire TEXT,
    offert INTEGER DEFAULT 0,
    ref_regle TEXT,
    options TEXT
);

CREATE TABLE devis (
    id_devis INTEGER PRIMARY KEY,
    nom_client TEXT,
    montant_ttc REAL,
    montant_ht REAL,
    date_saisie TEXT,
    devis_statut TEXT,
    mode_calcul TEXT,
    id_vendeur INTEGER,
    id_client INTEGER
);

CREATE TABLE devis_contenu (
    id_devis_contenu INTEGER PRIMARY KEY,
    id_devis INTEGER,
    parent_id_devis_contenu INTEGER DEFAULT 0,
    id_article INTEGER,
    lib TEXT,
    qte REAL,
    pu_ht REAL,
    pu_ttc REAL,
    commentaire TEXT,
    offert INTEGER DEFAULT 0,
    ref_regle TEXT,
    options TEXT
);

CREATE TABLE liaisons_devis_ventes (
    id_devis INTEGER,
    id_vente INTEGER,
    PRIMARY KEY (id_devis, id_vente)
);

CREATE TABLE remises (
    id_remise INTEGER PRIMARY KEY,
    type_doc TEXT,
    id_doc INTEGER,
    id_ligne INTEGER DEFAULT 0,
    lib TEXT,
    taux REAL,
    montant_ttc REAL,
    qte REAL
);

CREATE TABLE reglements (
    id_reglement INTEGER PRIMARY KEY,
    type_doc TEXT,
    id_doc INTEGER,
    lib TEXT,
    montant REAL,
    date_reglement TEXT
);

CREATE TABLE bons_preparation (
    id_bon_preparation INTEGER PRIMARY KEY,
    type_doc TEXT,
    id_doc INTEGER,
    ordre INTEGER,
    statut TEXT,
    correction INTEGER DEFAULT 0
);

CREATE TABLE bons_preparation_lignes (
    id_bon_preparation INTEGER,
    id_ligne INTEGER,
    PRIMARY KEY (id_bon_preparation, id_ligne)
);

CREATE TABLE evenements (
    id_evenement INTEGER PRIMARY KEY,
    type TEXT,
    table_objet TEXT,
    id_objet INTEGER
);

CREATE TABLE commandes_caracs (
    id_commande INTEGER,
    id_carac INTEGER,
    valeur TEXT,
    PRIMARY KEY (id_commande, id_carac)
);

CREATE TABLE caracs (
    id_carac INTEGER PRIMARY KEY,
    ref_carac TEXT
);

CREATE TABLE salles (
    id_salle INTEGER PRIMARY KEY,
    lib TEXT,
    actif INTEGER DEFAULT 1,
    start_x REAL,
    start_y REAL,
    zoom TEXT
);

CREATE TABLE tables (
    id_table INTEGER PRIMARY KEY,
    id_salle INTEGER,
    lib TEXT,
    nb_couverts INTEGER,
    coordonnees TEXT
);

CREATE TABLE plans_composants (
    id_plan_composant INTEGER PRIMARY KEY,
    ref_plan_composant TEXT
);

CREATE TABLE plans_salles_composants (
    id_plan_salle_composant INTEGER PRIMARY KEY,
    id_table INTEGER,
    ref_plan_composant TEXT
);

CREATE TABLE articles (
    id_article INTEGER PRIMARY KEY,
    id_article_composition INTEGER,
    lib TEXT,
    pu_ht REAL,
    pu_ttc REAL,
    archive INTEGER DEFAULT 0,
    ordre_preparation INTEGER DEFAULT 0,
    valorisation_abrev TEXT,
    id_article_categorie INTEGER,
    prix_achat REAL,
    marque TEXT,
    gestion_stock INTEGER DEFAULT 0,
    caracs_perso INTEGER DEFAULT 0
);

CREATE TABLE articles_zones (
    id_article INTEGER,
    id_preparation_zone INTEGER,
    PRIMARY KEY (id_article, id_preparation_zone)
);

CREATE TABLE articles_tarifs (
    id_article_tarif INTEGER PRIMARY KEY,
    id_article INTEGER,
    id_tarif INTEGER,
    pu_ht REAL,
    pu_ttc REAL
);

CREATE TABLE articles_caracs (
    id_article_carac INTEGER PRIMARY KEY,
    id_article INTEGER,
    id_carac INTEGER,
    valeur TEXT,
    defaut_vente INTEGER DEFAULT 0
);

CREATE TABLE articles_compositions (
    id_article_composition INTEGER PRIMARY KEY
);

CREATE TABLE articles_compositions_contenu (
    id_article_composition INTEGER,
    id_article INTEGER
);

CREATE TABLE articles_compositions_regles (
    id INTEGER PRIMARY KEY,
    id_article_composition INTEGER,
    ref_regle TEXT
);

CREATE TABLE articles_categories (
    id_article_categorie INTEGER PRIMARY KEY,
    profondeur INTEGER,
    actif TEXT,
    ordre_general INTEGER,
    color TEXT,
    lib TEXT,
    ref_image TEXT,
    ordre_preparation INTEGER,
    id_preparation_zone INTEGER
);

CREATE TABLE preparations_zones (
    id_preparation_zone INTEGER PRIMARY KEY,
    lib TEXT,
    ordre INTEGER,
    actif INTEGER DEFAULT 1,
    id_imprimante INTEGER
);

CREATE TABLE imprimantes (
    id_imprimante INTEGER PRIMARY KEY,
    lib TEXT,
    host TEXT,
    port INTEGER,
    line_length INTEGER DEFAULT 48,
    favori INTEGER DEFAULT 0
);

CREATE TABLE vendeurs (
    id_vendeur INTEGER PRIMARY KEY,
    pseudo TEXT
);

CREATE TABLE vendeurs_permissions (
    id_vendeur INTEGER,
    ref_permission TEXT,
    PRIMARY KEY (id_vendeur, ref_permission)
);

CREATE TABLE clients (
    id_client INTEGER PRIMARY KEY,
    nom TEXT
);

CREATE TABLE licences_fonctionnalites (
    ref_fonctionnalite TEXT PRIMARY KEY
);
