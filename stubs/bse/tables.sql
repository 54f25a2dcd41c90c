-- A stand-in for BaanDB, which can't be had here: the sample environment that bdbinitapi runs on SQLite.
create table ttaad100 (comp integer not null primary key, name varchar(30) not null);
create table ttaad200 (user varchar(16) not null primary key, name varchar(30), company integer not null references ttaad100 (comp),
                       lang integer not null, pacc varchar(10) not null);
create index ttaad200_clng on ttaad200 (company, lang);
insert into ttaad100 values (100, 'Garrarix'), (200, 'Garrarix Test');
insert into ttaad200 values ('root', 'Superuser', 100, 2, 'B40c'), ('bsp', 'Shell', 100, 2, 'B40c'),
    ('anna', 'Anna Bakker', 100, 1, 'B40c'), ('jan', 'Jan de Vries', 200, 1, 'B40t'),
    ('piet', 'Piet Jansen', 200, 3, 'B40t'), ('guest', NULL, 200, 2, 'B40t');
