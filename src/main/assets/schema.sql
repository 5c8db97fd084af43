-- The app's database, created by QueryExecutor on first open. Each key is an INTEGER PRIMARY KEY.

CREATE TABLE ventes (
    id_vente INTEGER PRIMARY KEY,
    nom_client TEXT,
    code_barre TEXT,
    montant_ttc REAL,
    montant_ht REAL,
    date_saisie TEXT,
    date_validation TEXT,
    vente_statut TEXT
);

CREATE TABLE ventes_contenu (
    id_vente_contenu INTEGER PRIMARY KEY,
    id_vente INTEGER,
    qte REAL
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
    commande_statut TEXT
);

CREATE TABLE commandes_contenu (
    id_commande_contenu INTEGER PRIMARY KEY,
    id_commande INTEGER,
    parent_id_commande_contenu INTEGER,
    id_article INTEGER,
    ordre_preparation INTEGER,
    pu_ttc REAL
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

-- coordonnees: JSON array of the table's positions in the plan, [{"x":0,"y":0}]
CREATE TABLE tables (
    id_table INTEGER PRIMARY KEY,
    id_salle INTEGER,
    lib TEXT,
    nb_couverts INTEGER,
    coordonnees TEXT
);

-- The plan components that can be placed; ref_plan_composant names a layout resource.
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
    id_article_composition INTEGER
);

CREATE TABLE articles_compositions (
    id_article_composition INTEGER PRIMARY KEY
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
    color TEXT
);

CREATE TABLE preparations_zones (
    id_preparation_zone INTEGER PRIMARY KEY,
    lib TEXT,
    ordre INTEGER,
    actif INTEGER DEFAULT 1,
    id_imprimante INTEGER
);

-- Network printers: the receipt printer is the favourite; zones send their bons to theirs.
CREATE TABLE imprimantes (
    id_imprimante INTEGER PRIMARY KEY,
    lib TEXT,
    host TEXT,
    port INTEGER,
    line_length INTEGER DEFAULT 48,
    favori INTEGER DEFAULT 0
);

CREATE TABLE vendeurs (
    id_vendeur INTEGER PRIMARY KEY
);

-- The features that the back-office's licence answer granted, one row each.
CREATE TABLE licences_fonctionnalites (
    ref_fonctionnalite TEXT PRIMARY KEY
);
