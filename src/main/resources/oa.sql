-- The application's own tables that no code of this project creates.
-- The other RES_ tables are made by RESTableWrapper, the udi_ tables by UDITableWrapper.
CREATE TABLE IF NOT EXISTS RES_VIEW (
  unid char(32) not null,
  name char(255),
  appId char(255),
  formTitles char(255),
  viewType char(255),
  create_user varchar2(255),
  create_dept varchar2(255),
  content long,
  constraint PK_RES_VIEW primary key(unid)
);
CREATE TABLE IF NOT EXISTS tbl_doc (
  unid char(32) not null primary key,
  create_time date,
  last_modified date,
  last_modifier varchar2(255),
  create_user varchar2(255),
  delete_flag char(1) default 'n'
);
CREATE TABLE IF NOT EXISTS tbl_unit (unid char(32) not null primary key, belongto char(32), org_name varchar2(255));
CREATE TABLE IF NOT EXISTS tbl_user (unid char(32) not null primary key, common_name varchar2(255), agent char(32));
CREATE TABLE IF NOT EXISTS tbl_role_resource (roleid char(32), resourceid char(32), resourcetype varchar2(32));
CREATE TABLE IF NOT EXISTS tbl_attachment (unid char(32) not null primary key, punid char(32), filename varchar2(255));
CREATE TABLE IF NOT EXISTS tbl_doc_permission (docid char(32), appid char(32), username varchar2(255));
